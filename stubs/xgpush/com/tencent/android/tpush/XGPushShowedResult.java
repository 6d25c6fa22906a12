// Stand-in for the Tencent XG push SDK's XGPushShowedResult, written for this project; the app uses the type only.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
