// Stand-in for the Qiniu Android SDK's UploadOptions, written for this project; the app passes null, so no members.
package com.qiniu.android.storage;

public final class UploadOptions {
}
