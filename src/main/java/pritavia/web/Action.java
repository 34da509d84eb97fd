/*
 * A request handler whose processRequest returns a view name.
 */
package pritavia.web;

public interface Action {
	public abstract String processRequest() throws Exception ;
}
