/*
 * Gives static access to the servlet request, response, session and application context of the
 * request being handled on the current thread. addContext stores a RequestContext in a ThreadLocal
 * and removeContext clears it. Every other method reads that stored object, so calling one outside
 * that pair on the same thread throws NullPointerException. The attribute methods pick request,
 * session or application scope with the int constants.
 */
package pritavia.web;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;

public class ActionContext {
	
	
	public static final int	RequestScope =1 ;
	public static final int SessionScope=2 ;
	public static final int ApplicationScope =3 ;

	/**
	 * Holds one RequestContext per thread. Clearing it matters because servlet containers reuse
	 * threads, and a leftover entry would hand an earlier request to later code.
	 */
	private static ThreadLocal<RequestContext> threadLocal = new ThreadLocal<RequestContext>() ;

	public static ServletRequest getServletRequest (){
		return threadLocal.get().getRequest() ;
	}
	
	public static ServletResponse getServletResponse (){
		return threadLocal.get().getResponse() ;
	}
	
	public static ServletContext getServletContext (){
		return threadLocal.get().getServletContext() ;
	}
	
	public static HttpSession getSession (){
		return threadLocal.get().getSession() ;
	}
	
	public static void addContext (RequestContext requestContext){
		threadLocal.set(requestContext) ;
	}

	public static void removeContext (){
	    threadLocal.remove() ;
	}

	public static String getParameter (String attributeName){
		return threadLocal.get().getRequest().getParameter(attributeName) ;
	
	}

	public static String[] getParameterValues (String attributeName){
		return threadLocal.get().getRequest().getParameterValues(attributeName) ;
	
	}

	public static Enumeration <String> getParameterNames (){
		return threadLocal.get().getRequest().getParameterNames () ;
	
	}

	/**
	 * Returns the first non-null value from request, then session, then application. Reaching the
	 * session step creates a session if none exists, since getSession() without an argument does
	 * so.
	 */
	public static Object getAttribute (String attributeName){
		
		Object obj = threadLocal.get().getRequest().getAttribute(attributeName) ;
		if ( obj != null)
			return obj ;
		
		obj = threadLocal.get().getSession().getAttribute(attributeName) ;
		if ( obj != null)
			return obj ;	
		
		obj = threadLocal.get().getServletContext().getAttribute(attributeName) ;
		
		return obj ;		
	}

	/**
	 * Scope values other than RequestScope and SessionScope, whether 3 or any other int, read
	 * application scope.
	 */
	public static Object getAttribute (String attributeName , int scope){
		
		if (scope == RequestScope )
			return threadLocal.get().getRequest().getAttribute(attributeName) ;
		
		if (scope == SessionScope )
			return threadLocal.get().getSession().getAttribute(attributeName) ;
		
		return threadLocal.get().getServletContext().getAttribute(attributeName) ;			
	}

	public static Enumeration getAttributeNames (String attributeName , int scope){
		
		if (scope == RequestScope )
			return threadLocal.get().getRequest().getAttributeNames() ;
		
		if (scope == SessionScope )
			return threadLocal.get().getSession().getAttributeNames() ;
		
		return threadLocal.get().getServletContext().getAttributeNames() ;			
	}

	public static void setAttribute (String name ,Object object){
 			threadLocal.get().getRequest().setAttribute(name, object) ;	
	}

	/**
	 * As in the getter, any scope other than 1 or 2 writes to application scope.
	 */
	public static void setAttribute (String name ,Object object ,int scope){
		if (scope == RequestScope )
			 threadLocal.get().getRequest().setAttribute(name, object) ;
		else if (scope == SessionScope )
			threadLocal.get().getSession().setAttribute(name, object) ;
	
		else
			threadLocal.get().getServletContext().setAttribute(name, object) ;	
	}

	public static void  closeSession (){
			threadLocal.get().getSession().invalidate() ;
	}
}
