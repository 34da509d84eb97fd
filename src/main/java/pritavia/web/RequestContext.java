/*
 * Holds the servlet request, response and application context of one request, as stored per thread
 * by ActionContext. The session is not kept: getSession asks the request each time, casting it to
 * HttpServletRequest, and creates a session if none exists.
 */
package pritavia.web;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestContext {
	private ServletRequest request ;
	private ServletResponse response ;
	private ServletContext servletContext ;
	public RequestContext (ServletRequest request , ServletResponse response, ServletContext servletContext){
		this.request =request ;
		this.response =response ;
		this.servletContext = servletContext ;
	}
	public ServletRequest getRequest() {
		return request;
	}
	public ServletResponse getResponse() {
		return response;
	}
	public HttpSession getSession (){
		return ((HttpServletRequest) request).getSession() ;
	}
	public ServletContext getServletContext() {
		return servletContext;
	}
}
