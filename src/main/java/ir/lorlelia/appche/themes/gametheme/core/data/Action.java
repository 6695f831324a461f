/*
 * Holds a name paired with an action URI string, set through the two-argument constructor or the
 * setters and read back unchanged by the getters.
 */
package ir.lorlelia.appche.themes.gametheme.core.data;

public class Action {
	String name;
	String actionUri;


	public Action() {
	}

	public Action(String name, String actionUri) {
		this.name = name;
		this.actionUri = actionUri;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setActionUri(String actionUri) {
		this.actionUri = actionUri;
	}

	public String getName() {
		return name;
	}

	public String getActionUri() {
		return actionUri;
	}
}
