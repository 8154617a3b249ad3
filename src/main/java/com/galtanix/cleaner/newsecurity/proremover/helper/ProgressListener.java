/*
 * Declares one callback that receives progress as a float value.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

public interface ProgressListener {

	public void onProgress(float progress);

}
