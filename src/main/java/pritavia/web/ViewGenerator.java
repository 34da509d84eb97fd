/*
 * Renders the named result using the view mappings held in a Configuration.
 */
package pritavia.web;

public interface ViewGenerator {
	public void generateView(String viewName , Configuration cfg ) throws Exception ;	
}
