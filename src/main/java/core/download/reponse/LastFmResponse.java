/*
 * Job response holding a biography text together with the Spanned form that Android Html.fromHtml
 * builds from it.
 */
package core.download.reponse;

import android.text.Html;
import android.text.Spanned;

import core.classes.JobResponse;

public class LastFmResponse extends JobResponse {

	private String bio;
	private Spanned bioAsHtml;

	public Spanned getBioAsHtml() {
		return bioAsHtml;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
		// Parsed on every set, so bioAsHtml always matches bio; before the first set both are
		// null.
		bioAsHtml = Html.fromHtml(this.bio);
	}
}
