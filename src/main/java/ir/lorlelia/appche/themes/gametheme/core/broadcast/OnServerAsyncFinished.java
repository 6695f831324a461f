/*
 * Callback whose onFinished ServerAsync calls from onPostExecute once its background sync returns.
 */
package ir.lorlelia.appche.themes.gametheme.core.broadcast;

public abstract class OnServerAsyncFinished {

	public abstract void onFinished();
}
