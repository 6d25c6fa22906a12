/*
 * A host Activity implements this callback so a Fragment can ask it to switch to the page chosen
 * by flag, passing four string parameters.
 */
package com.ixtevex.bconsult.utils;

/**
 * 由宿主Activity实现: 按标志切换Fragment, 并带上参数
 */
public interface OnFragmentParamSelectListener {

	void onFragmentParamSelect(int flag, String id, String uid, String stats, String standby);
}
