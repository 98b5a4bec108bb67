/*
 * Names the plugin, its release number and its description as constant strings.
 */
package czerwony.kapturek.jbwheel;

/*
 * Version info
 */
public class Version
{
	public static final String REL = "0.89";
	public static final String NAME = "jbWheel";
	public static final String DESCR = "WheelMouse scrolling support for JBuilder";
}
