/*
 * Loads mvc.properties from the classpath and builds the lookup tables the view layer uses. These
 * are the action package name, the base view path, templates with their default containers, and
 * results with their template and own containers. configure must run before the getters return
 * filled data. It reads the two fixed keys, sorts the rest by the shape of their dot-separated
 * key, then merges template containers into each result. JspViewGenerator reads these maps to set
 * request attributes and to pick the page to forward to.
 */
package pritavia.web;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class Configuration {
    /**
     * pkgName comes from mvc.package and prefixes action class names. contents comes from
     * mvc.viewPath and is prepended to every template file name.
     */
    String pkgName , contents ;
    //key ->template name, value ->contents
    Map <String,String> templates = new HashMap<String,String>() ;
//  key ->template name, value ->containers of this template
    Map <String,Set<Container>> containers ;
    //    key ->result name, value ->result template name
    Map <String,String> results = new HashMap<String,String>() ;
    //  key ->result name, value ->containers of this result
    Map <String,Set<Container>> resultContainers  ;
    static Logger logger = Logger.getRootLogger() ;
	public Configuration(){
		containers = new HashMap<String,Set<Container>> () ;
    	resultContainers = new HashMap<String,Set<Container>> () ; 
	}
    public String getContents() {
		return contents;
    }
	public String getPkgName() {
		return pkgName;
    }
	public Map<String, String> getTemplates() {
		return templates;
    }
    public Map<String, String> getResults() {
		return results;
	}
	public Map<String, Set<Container>> getResultContainers() {
		return resultContainers;
	}
    public Configuration  configure() throws Exception{
       Properties prop=new Properties();
       logger.info("loading configuration properties...") ;
       // If the resource is absent, getResourceAsStream yields null and Properties.load then
       // throws, so configure fails before any map is filled.
       try (InputStream in = getClass().getResourceAsStream("/mvc.properties")) {
          prop.load(in) ;
       }
       logger.info("loaded.") ;  
       logger.debug("reading default properties...") ;
       pkgName = prop.getProperty("mvc.package");
       // Both fixed keys are removed so parseProperties only walks the remaining entries.
       prop.remove("mvc.package");
       contents = prop.getProperty("mvc.viewPath");
       prop.remove("mvc.viewPath");
       logger.debug("default properties configured...") ;
       parseProperties(prop) ;
       logger.debug("properties configured, filling results by default values...") ;
       fillResultsByDefaultValues() ;
       logger.info("configuration completed.") ;
       return this;
    }
    private void parseProperties(Properties prop) throws Exception{
    	String key ;
    	String[] keySplitted ;
    	// Only the second key segment and the segment count are checked; the first segment may be
    	// anything.
    	for (Enumeration e = prop.keys (); e.hasMoreElements ();) {
			key = (String) e.nextElement();
			logger.debug("parsing property " + key) ;
			logger.debug("spliting key...") ;
			keySplitted = separateKeys(key, ".") ;
			logger.debug("property has " + keySplitted.length + " words") ;
    		// For example, mvc.template.main=main.jsp stores templates["main"] as contents +
    		// separator + "main.jsp".
    		if ( keySplitted.length == 3 && keySplitted[1].equals("template") ){
    			
    			String templatePath = contents + File.separator + prop.getProperty(key) ;
    			templates.put(keySplitted[2], templatePath) ;
    			logger.debug("storing " + keySplitted[2] + "\t" + templatePath + " as a template." ) ;
    		}
    		
    		else if ( keySplitted.length == 4 && keySplitted[1].equals("template") ){
    			
				// Other four-part template keys are skipped here because they hold the container
				// values looked up below.
				if ( !keySplitted[3].equals("containers") )	continue ;

    			logger.debug("value of property " + key + " is " + prop.getProperty( key)) ;
    			// For example, mvc.template.main.containers=header,body reads
    			// mvc.template.main.header and mvc.template.main.body. A name with no matching key
    			// gives a Container with a null value.
    			String[] containerNames = prop.getProperty( key).split(",") ;
    			logger.debug("property value has " + containerNames.length + " words.") ;
    			Set containerSet = new HashSet() ;
    			
    			// Dropping the last segment turns mvc.template.main.containers into
    			// mvc.template.main, the prefix for each container key.
    			String templateKey = key.substring( 0 , key.lastIndexOf(".")) ;
    			for (int i=0 ; i<containerNames.length ; ++i){
    				String containerKey =  templateKey +"."+ containerNames[i] ;
    				logger.debug("fetching vlaue of property " + containerKey) ;
    				String containerValue = prop.getProperty( containerKey) ;
    				logger.debug("storing " + containerNames[i] + "\t" + containerValue + " as a container of template " + keySplitted[2]) ;
    				containerSet.add( new Container( containerNames[i],containerValue ) ) ;
    			}
    			containers.put( keySplitted[2], containerSet ) ;
    		}
    		
    		else if ( keySplitted.length == 3 && keySplitted[1].equals("result") ){
    			
    			// For example, a=x.jsp,b=y.jsp,main as the value a-x.jsp,b-y.jsp,main splits into
    			// three parts: two name-value containers and the template "main". Any other part
    			// count maps the result to the template "default".
    			String []  resultParts    =  prop.getProperty( key).split(",") ;
    			if ( resultParts.length == 3 ){
    				logger.info("storing result " + keySplitted[2] + "having template "+  resultParts[2]) ;
    				results.put( keySplitted[2], resultParts[2] ) ;
    			}
    			else{
    				logger.info("storing result " + keySplitted[2] + "having template default") ;
    				results.put( keySplitted[2], "default" ) ;
    			}
    			//containers of result templates
    			Set containerSet = new HashSet() ;
    			String[] containerParts ;
    			// with 3 parts the last one is the template name, so only the first 2 are containers;
    			// otherwise every part is a container
    			int limit = ( resultParts.length  == 3 ) ? 2 : resultParts.length ;
    			for (int i=0 ; i<limit ; ++i){
    				// Each part needs a '-', or containerParts[1] throws
    				// ArrayIndexOutOfBoundsException and configure fails.
    				containerParts = resultParts[i].split("-") ;
    				logger.info("storing " + containerParts[0] + "\t" + containerParts[1] + " as a container of result " + keySplitted[2]) ;
    				containerSet.add( new Container(containerParts[0],containerParts[1]) ) ;
    			}
    			this.resultContainers.put( keySplitted[2], containerSet ) ;
    		}
    	}   
    }
    /**
     * StringTokenizer skips empty tokens, so "mvc..result.x" yields three words, not four, and is
     * parsed as a three-part key.
     */
    private String[] separateKeys(String key , String delimiter){
    	
    	StringTokenizer st = new StringTokenizer (key, delimiter) ;
    	String[] arr = new String[ st.countTokens() ] ;
    	int i = 0 ;
    	while (st.hasMoreTokens()) {
			arr[i++] = st.nextToken() ;
		}
      return arr ;
    }
    /**
     * Copies template containers into each result unless one equal to it is already present; both
     * maps must hold entries for every result, or this throws NullPointerException.
     */
    public void fillResultsByDefaultValues (){
    	for (Iterator e = results.entrySet().iterator(); e.hasNext();) {
			Map.Entry entry = (Map.Entry) e.next();
			String resultName = (String) entry.getKey() ;
			String templateName = (String) entry.getValue() ;
			Set containersOfTemplate =  containers.get(templateName) ;
			Set containersOfResult = resultContainers.get(resultName) ;
			for (Iterator i = containersOfTemplate.iterator(); i.hasNext();) {
				Container c = (Container) i.next();
				// contains relies on Container's equals and hashCode, so a template container is
				// added only when no equal one is already in the result's set.
				if ( !containersOfResult.contains(c) ) {
					logger.info("adding " + c.getValue() + " as the default value for " + c.getName() +" containr of result " + resultName ) ;
					containersOfResult.add( c ) ;
				}
			}
		}
    }
}
