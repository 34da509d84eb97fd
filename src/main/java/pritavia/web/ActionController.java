package pritavia.web;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Front-controller filter: maps the request URI to an Action class, runs it, then renders the
 * named view. It never calls chain.doFilter, so matched requests stop here.
 */
public class ActionController implements Filter
{
  FilterConfig config ;
  static  Configuration cfg ;
  static ViewGenerator viewGenerator ;
  static Logger logger = Logger.getRootLogger() ;
  public ActionController()
  {
  }
  public void destroy()
  {
  }
  public static Configuration getConfiguration() {
	return cfg ;
}
  /**
   * If configuration fails, the exception is printed and rethrown, so the container takes the
   * filter out of service.
   */
  public void init(FilterConfig config) throws ServletException
  {
     this.config=config;
     logger.info("initializing configuration...") ;
     try{
        cfg=new Configuration().configure() ;     //creating configuration object
        logger.debug("creating view generator...") ;
        viewGenerator = new JspViewGenerator() ;
        logger.debug("viewGenerator created.") ;
     }catch(Exception ex){
       ex.printStackTrace();
       throw new ServletException(ex) ;
     }
  }
  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
  {
    try
    {
      logger.info("filter invoked, obtaining action class name...") ;
      // The context must be set before the action runs because actions and the view generator read
      // the request through ActionContext.
      ActionContext.addContext(new RequestContext (req, res, config.getServletContext())) ;
      String actionClass=getActionClass(getActionName(req));     //obtain the action class name
      logger.debug("aciton class is: " + actionClass) ;
      String viewName = ((Action)Class.forName(actionClass).newInstance()).processRequest();    //invoke processRequest() of the action class
      if ( viewName != null){                                                  //generate the view for the returned name
          logger.debug("generating result for view " + viewName) ;
          viewGenerator.generateView(viewName, cfg ) ;
          logger.debug("result generated.") ;
     }
    }
    catch(Exception e)
    {
        logger.debug("exception occured, redirecting to error page...") ;
        req.setAttribute("exception",e);
        try{
            viewGenerator.generateView("error", cfg ) ;
            return ;
        }catch(Exception e1){
        	logger.error(e1) ;
        	return ;
        }
    }
    finally{
         ActionContext.removeContext() ;
    }
  }
  /**
   * Takes the text between the last slash and the last dot, e.g. "/app/login.do" gives "login"; a
   * URI without a dot makes substring throw.
   */
  private String getActionName(ServletRequest req)   //gets the action name based on user request
  {
      String s = ((HttpServletRequest) req).getRequestURI();
      s = s.substring(s.lastIndexOf("/")+1,s.lastIndexOf("."));
      logger.debug("Action Name is: " + s) ;
	  return s;
  }
  /**
   * Builds packageName.Capitalized + "Action", e.g. "login" with package "app.web" gives
   * "app.web.LoginAction"; an empty name makes charAt throw.
   */
  public static String getActionClass(String actionName)          //returns action class name for given action name
  {
      StringBuilder sb = new StringBuilder();
      sb.append(cfg.getPkgName()).append(".");                          //get package name from configuration object
      char c = actionName.charAt(0);
      // Only ASCII a to z is upper-cased by subtracting 32.
      if(c>='a' && c<='z')
         c=(char)(c-32);
      sb.append(c).append(actionName.substring(1)).append("Action");
      //append action keyword and return object
      logger.debug(sb) ;
      return (sb.toString());
  }
}
