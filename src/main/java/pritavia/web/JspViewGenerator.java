/*
 * Renders a result by copying its containers into request attributes and forwarding to its
 * template page. The request and response come from ActionContext, so this must run on a thread
 * that holds a context. The lookup path is result name, then template name, then template path,
 * all read from Configuration.
 */
package pritavia.web;

import java.util.Iterator;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.Logger;

public class JspViewGenerator implements ViewGenerator {
	static Logger logger = Logger.getRootLogger() ;
	public void generateView (String resultName, Configuration cfg) throws Exception {
    	
    	ServletRequest req = ActionContext.getServletRequest() ;
    	ServletResponse res = ActionContext.getServletResponse() ;
    	String templateName =  cfg.getResults().get(resultName) ;
    	String templatePath =  cfg.getTemplates().get(templateName) ;
    	logger.info("setting template containers for the result "  +  resultName) ;
    	// A result name with no entry gives null here and throws NullPointerException.
    	Iterator it = cfg.getResultContainers().get(resultName).iterator() ;
    	Container container ;
    	while ( it.hasNext() ){
    		container = (Container) it.next() ;
    		logger.info("setting " + container.getValue() + "\t as the vlaue of "  +  container.getName() + " for result " + resultName + " in request scope.") ;
    		req.setAttribute( container.getName(), container.getValue() ) ;
    	}
    	logger.info("forwarding to " + templateName) ;
    	req.getRequestDispatcher(templatePath).forward(req, res) ;
    }  
}
