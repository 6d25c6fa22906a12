// Stand-in for the Tencent XG push SDK's XGPushTextMessage, written for this project; the app uses the type only.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
