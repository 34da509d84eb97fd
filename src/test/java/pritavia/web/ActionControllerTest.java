/*
 * Checks the configuration loader and the request filter end to end: one Jetty server is started
 * before all tests and stopped after them, and each test sends raw requests through the in-memory
 * connector and checks the text that comes back. The expected strings show how a path picks its
 * action; for example, /ctx/missing.do looks for pritavia.web.MissingAction. They also show how a
 * result name picks a template and the containers that reach it.
 */
package pritavia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.LocalConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs ActionController as a container runs it, in embedded Jetty on a LocalConnector, with
 * src/test/resources/mvc.properties and the actions at the end of this file; a servlet at the
 * template's path writes back the containers that the forward brought.
 */
public class ActionControllerTest {
	/**
	 * Shared by all tests: start sets both once, and get reads the connector, so every test needs
	 * the server still running.
	 */
	static Server server ;
	static LocalConnector connector ;

	@BeforeClass
	public static void start () throws Exception {
		server = new Server() ;
		connector = new LocalConnector(server) ;
		server.addConnector(connector) ;
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS) ;
		context.setContextPath("/ctx") ;
		// Mapped for REQUEST dispatch only, so the controller's own forward to the template goes
		// through to TemplateServlet without passing this filter again.
		context.addFilter(ActionController.class, "*.do", EnumSet.of(DispatcherType.REQUEST)) ;
		// Stands in at the template path, so a forward lands here and the attributes it carried
		// can be read from the response body.
		context.addServlet(TemplateServlet.class, "/views/main.jsp") ;
		server.setHandler(context) ;
		server.start() ;
	}

	@AfterClass
	public static void stop () throws Exception {
		server.stop() ;
	}

	public static class TemplateServlet extends HttpServlet {
		protected void service (HttpServletRequest req, HttpServletResponse res) throws IOException {
			// String concatenation prints an absent attribute as "null", which the error and
			// success tests both expect.
			res.getWriter().print("title=" + req.getAttribute("title") + "|body=" + req.getAttribute("body")
					+ "|footer=" + req.getAttribute("footer") + "|exception=" + req.getAttribute("exception")) ;
		}
	}

	static String get (String uri) throws Exception {
		// The blank line ends the request, and the whole raw response comes back with status line
		// and headers, so tests match with startsWith and endsWith.
		return connector.getResponse("GET " + uri + " HTTP/1.0\r\n\r\n") ;
	}

	@Test
	public void configureReadsTemplatesAndResultsAndFillsDefaults () throws Exception {
		Configuration cfg = new Configuration().configure() ;
		assertEquals("pritavia.web", cfg.getPkgName()) ;
		assertEquals("/views" + File.separator + "main.jsp", cfg.getTemplates().get("main")) ;
		// Result "error" maps to the "default" template, which the failure test depends on.
		assertEquals("main", cfg.getResults().get("x")) ;
		assertEquals("default", cfg.getResults().get("error")) ;
		Set<Container> containers = cfg.getResultContainers().get("x") ;
		Map<String,String> values = new HashMap<String,String>() ;
		for (Container c : containers)
			values.put(c.getName(), c.getValue()) ;
		// Three containers for x: its own title and body, plus main's footer default; x's title
		// hides main's, because containers are equal by name alone.
		assertEquals(3, containers.size()) ;
		assertEquals("X title", values.get("title")) ;
		assertEquals("x body", values.get("body")) ;
		assertEquals("Main footer", values.get("footer")) ;
	}

	@Test
	public void actionResultIsForwardedToItsTemplateWithItsContainers () throws Exception {
		String response = get("/ctx/x.do") ;
		assertTrue(response, response.startsWith("HTTP/1.1 200")) ;
		assertTrue(response, response.endsWith("title=X title|body=x body|footer=Main footer|exception=null")) ;
	}

	@Test
	public void actionThatReturnsNullKeepsItsOwnResponse () throws Exception {
		String response = get("/ctx/write.do") ;
		assertTrue(response, response.endsWith("written by the action")) ;
		// A null result means no forward, so the template servlet never writes.
		assertFalse(response, response.contains("title=")) ;
	}

	@Test
	public void unknownOrFailingActionRendersErrorResultWithException () throws Exception {
		// A class that is not found and an action that throws both end in result "error", with the
		// throwable's toString in "exception"; footer is null because that template has no footer
		// container.
		assertTrue(get("/ctx/missing.do").endsWith("title=Default title|body=error|footer=null"
				+ "|exception=java.lang.ClassNotFoundException: pritavia.web.MissingAction")) ;
		assertTrue(get("/ctx/fail.do").endsWith("title=Default title|body=error|footer=null"
				+ "|exception=java.lang.IllegalStateException: failed")) ;
	}

	@Test
	public void actionContextGivesParametersAndScopes () throws Exception {
		// Scopes are set widest first, so each unscoped read returns the narrowest value set so
		// far: application, then session, then request.
		assertTrue(get("/ctx/scope.do?one=1&many=2&many=3").endsWith(
				"1|[2, 3]|application|session|request|request|session|application|null")) ;
	}
}

class XAction implements Action {
	public String processRequest () {
		return "x" ;
	}
}

class WriteAction implements Action {
	public String processRequest () throws Exception {
		ActionContext.getServletResponse().getWriter().print("written by the action") ;
		// Returning null tells the controller to leave the response as the action wrote it.
		return null ;
	}
}

class FailAction implements Action {
	public String processRequest () {
		throw new IllegalStateException("failed") ;
	}
}

/**
 * Writes what ActionContext gives: getAttribute without a scope looks in request, then session,
 * then application, and closeSession leaves a new, empty session.
 */
class ScopeAction implements Action {
	public String processRequest () throws Exception {
		StringBuilder sb = new StringBuilder(ActionContext.getParameter("one")) ;
		sb.append("|").append(Arrays.asList(ActionContext.getParameterValues("many"))) ;
		ActionContext.setAttribute("k", "application", ActionContext.ApplicationScope) ;
		sb.append("|").append(ActionContext.getAttribute("k")) ;
		ActionContext.setAttribute("k", "session", ActionContext.SessionScope) ;
		sb.append("|").append(ActionContext.getAttribute("k")) ;
		ActionContext.setAttribute("k", "request") ;
		sb.append("|").append(ActionContext.getAttribute("k")) ;
		sb.append("|").append(ActionContext.getAttribute("k", ActionContext.RequestScope)) ;
		sb.append("|").append(ActionContext.getAttribute("k", ActionContext.SessionScope)) ;
		sb.append("|").append(ActionContext.getAttribute("k", ActionContext.ApplicationScope)) ;
		ActionContext.closeSession() ;
		sb.append("|").append(ActionContext.getAttribute("k", ActionContext.SessionScope)) ;
		ActionContext.getServletResponse().getWriter().print(sb) ;
		return null ;
	}
}
