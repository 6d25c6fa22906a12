/*
 * A host Activity implements this callback so a Fragment can ask it to switch to the page chosen
 * by flag.
 */
package com.ixtevex.bconsult.utils;

/**
 * 由宿主Activity实现: 按标志切换Fragment
 */
public interface OnFragmentSelectListener {

	void onFragmentSelect(int flag);
}
