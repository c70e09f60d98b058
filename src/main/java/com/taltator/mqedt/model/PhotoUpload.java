/*
 * Pairs a photo name and file with an upload state; integer state IDs are turned into UploadState
 * through UploadState.find, both at construction and in setState.
 */
package com.taltator.mqedt.model;

import java.io.File;

public class PhotoUpload {
	private String photoName;
	private File photoFile;
	private UploadState state;
	
	public PhotoUpload(String photoName, File photoFile, int stateID) {
		super();
		this.photoName = photoName;
		this.photoFile = photoFile;
		this.state = UploadState.find(stateID);
	}

	public String getPhotoName() {
		return photoName;
	}

	public File getPhotoFile() {
		return photoFile;
	}

	public UploadState getState() {
		return state;
	}
	
	public void setState(int stateID) {
		this.state = UploadState.find(stateID);
	}

}
