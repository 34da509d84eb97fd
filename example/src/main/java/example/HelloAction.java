package example;

import pritavia.web.Action;
import pritavia.web.ActionContext;

/**
 * Answers /hello.do: puts the request parameter "name" in request scope for hello.jsp.
 */
public class HelloAction implements Action {
	public String processRequest () {
		ActionContext.setAttribute("name", ActionContext.getParameter("name")) ;
		// A result name; returning null would leave the response to the action.
		return "hello" ;
	}
}
