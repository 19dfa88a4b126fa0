/*
 * Job response bound at construction to a fixed file ID, holding a FileInfo that exists from
 * construction and has no setter.
 */
package core.download.reponse;

import core.classes.FileInfo;
import core.classes.JobResponse;

public class FileInfoResponse extends JobResponse {
    private int fileID;
	public FileInfoResponse(int fileID){
		this.fileID = fileID;
		
	}
    
	FileInfo info = new FileInfo();
 	
	public int getFileID() {
		return fileID;
	}

	public FileInfo getInfo() {
		return info;
	}
}
