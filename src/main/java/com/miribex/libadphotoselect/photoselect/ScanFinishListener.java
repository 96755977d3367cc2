/*
 * Forwards a finished media scan to the activity: results go to onScanFinish, then the progress
 * dialog is dismissed.
 */
package com.miribex.libadphotoselect.photoselect;

import mediascan.MediaScanListener;
import mediascan.MediaScanResult;

public class ScanFinishListener implements MediaScanListener {

  private final MultiPhotoSelectorActivityNew activity;

  public ScanFinishListener(MultiPhotoSelectorActivityNew activity) {
    this.activity = activity;
  }

  @Override
  public void onScanFinished(MediaScanResult scanResult) {
    activity.onScanFinish(scanResult);
    activity.dismissProcessDialog();
  }

}
