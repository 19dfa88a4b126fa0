/*
 * Job response holding one MetaDataContainer, which is null until setData is called.
 */
package core.download.reponse;

import core.classes.JobResponse;
import core.classes.MetaDataContainer;

public class MetaDataResponse extends JobResponse {

	private MetaDataContainer data;

	public MetaDataContainer getData() {
		return data;
	}

	public void setData(MetaDataContainer data) {
		this.data = data;
	}
}
