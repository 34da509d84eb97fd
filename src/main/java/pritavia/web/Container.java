package pritavia.web;

/**
 * A named value that a template shows; equal by name alone, so a result's set holds one
 * container per name and its own value hides the template's default.
 */
public class Container {
	private String name ;
	private String value ;
	public Container (String name , String value){
		this.name =name ;
		this.value =value ;
	}
	public String getName() {
		return name;
	}
	public String getValue() {
		return value;
	}
	public boolean equals (Object obj){
		// Values are ignored: two containers with one name are equal, whatever their values.
		return obj instanceof Container && name.equals(((Container) obj).name) ;
	}
	public int hashCode (){
		// Hashes the name only, matching equals.
		return name.hashCode() ;
	}
}
