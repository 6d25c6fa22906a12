/*
 * Collects three question-filter choices from radio groups: reply state, asker sex and body part.
 * Each choice is kept as a string code or label in a field. init binds the views and registers
 * this activity as listener for the two standard RadioGroups, the custom RadioGroupView and the
 * left button. The two onCheckedChanged overloads update the fields as the selections change. The
 * left button only logs the three current values, so the filter state never leaves this activity.
 * init must run after setContentView, because every lookup reads the inflated layout.
 */
package com.ixtevex.bconsult.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.view.RadioGroupView;

public class FiltrateQask extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		View.OnClickListener,RadioGroupView.OnCheckedChangeListener {
	
	Button btnLeftFilterQask;
	RadioGroup rgFilterQaskAnswer,rgFilterQaskSex;
	RadioButton rgFilterQaskAll,rgFilterQaskReplied,rgFilterQaskNoreply,rgFilterQaskSexAll,
	rgFilterQaskSexWoman,rgFilterQaskSexMan;
	RadioGroupView rgFilterQaskPart;
	RadioButton rgFilterQaskPartAll,rgFilterQaskPartEye,rgFilterQaskPartFace,rgFilterQaskPartNose,rgFilterQaskPartMouth,
	rgFilterQaskPartChest,rgFilterQaskPartPrivacy,rgFilterQaskPartSkin,rgFilterQaskPartLoseweight,rgFilterQaskPartHair,
	rgFilterQaskPartWrinkle,rgFilterQaskPartInjection,rgFilterQaskPartLaser,rgFilterQaskPartTooth,rgFilterQaskPartEar;
	/**
	 * Defaults match the "all" buttons, so logging before any tap prints 0, 0 and the all label.
	 * Answer codes are 0 all, 1 replied and 2 not replied; sex codes are 0 all, 1 woman and 2 man.
	 */
	String pressAnswer="0";  //是否回答
	String pressSex="0";	//用户性别
	String pressPart="全部";  //部位
	/**
	 * BaseActivity requires this hook; this screen gives it no work.
	 */
	@Override
	protected void loginActivityPublic() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_qask);
		init();
	}

	public void init() {
		btnLeftFilterQask = (Button) findViewById(R.id.btn_left_filter_qask);
		rgFilterQaskAnswer = (RadioGroup) findViewById(R.id.rg_filter_qask_answer);
		rgFilterQaskAll = (RadioButton) findViewById(R.id.rg_filter_qask_all);
		rgFilterQaskReplied = (RadioButton) findViewById(R.id.rg_filter_qask_replied);
		rgFilterQaskNoreply = (RadioButton) findViewById(R.id.rg_filter_qask_noreply);
		
		rgFilterQaskSex=(RadioGroup)findViewById(R.id.rg_filter_qask_sex);
		rgFilterQaskSexAll=(RadioButton)findViewById(R.id.rg_filter_qask_sex_all);
		rgFilterQaskSexWoman=(RadioButton)findViewById(R.id.rg_filter_qask_sex_woman);
		rgFilterQaskSexMan=(RadioButton)findViewById(R.id.rg_filter_qask_sex_man);
	
		rgFilterQaskPart=(RadioGroupView)findViewById(R.id.rg_filter_qask_part);
		rgFilterQaskPartAll=(RadioButton)findViewById(R.id.rg_filter_qask_part_all);
		rgFilterQaskPartEye=(RadioButton)findViewById(R.id.rg_filter_qask_part_eye);
		rgFilterQaskPartFace=(RadioButton)findViewById(R.id.rg_filter_qask_part_face);
		rgFilterQaskPartNose=(RadioButton)findViewById(R.id.rg_filter_qask_part_nose);
		rgFilterQaskPartMouth=(RadioButton)findViewById(R.id.rg_filter_qask_part_mouth);
		rgFilterQaskPartChest=(RadioButton)findViewById(R.id.rg_filter_qask_part_chest);
		rgFilterQaskPartPrivacy=(RadioButton)findViewById(R.id.rg_filter_qask_part_privacy);
		rgFilterQaskPartSkin=(RadioButton)findViewById(R.id.rg_filter_qask_part_skin);
		rgFilterQaskPartLoseweight=(RadioButton)findViewById(R.id.rg_filter_qask_part_loseweight);
		rgFilterQaskPartHair=(RadioButton)findViewById(R.id.rg_filter_qask_part_hair);
		rgFilterQaskPartWrinkle=(RadioButton)findViewById(R.id.rg_filter_qask_part_wrinkle);
		rgFilterQaskPartInjection=(RadioButton)findViewById(R.id.rg_filter_qask_part_injection);
		rgFilterQaskPartLaser=(RadioButton)findViewById(R.id.rg_filter_qask_part_laser);
		rgFilterQaskPartTooth=(RadioButton)findViewById(R.id.rg_filter_qask_part_tooth);
		rgFilterQaskPartEar=(RadioButton)findViewById(R.id.rg_filter_qask_part_ear);
		
		// The answer and sex groups share the RadioGroup overload, which tells them apart by group
		// id; the part group goes to the RadioGroupView overload.
		rgFilterQaskAnswer.setOnCheckedChangeListener(this);
		rgFilterQaskSex.setOnCheckedChangeListener(this);
		rgFilterQaskPart.setOnCheckedChangeListener(this);
		btnLeftFilterQask.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Dispatches on the group's id. A checkedId that matches none of the buttons, such as -1
		// when a group is cleared, leaves the field unchanged.
		switch (group.getId()) {
		case R.id.rg_filter_qask_answer: {
			/*是否回答点击事件*/
			if(checkedId==rgFilterQaskAll.getId()){
				pressAnswer="0";
			}else if(checkedId==rgFilterQaskReplied.getId()){
				pressAnswer="1";
			}else if(checkedId==rgFilterQaskNoreply.getId()){
				pressAnswer="2";
			}
			break;
		}case R.id.rg_filter_qask_sex:{
			/*性别点击事件*/
			if(checkedId==rgFilterQaskSexAll.getId()){
				pressSex="0";
			}else if(checkedId==rgFilterQaskSexWoman.getId()){
				pressSex="1";
			}else if(checkedId==rgFilterQaskSexMan.getId()){
				pressSex="2";
			}
			break;
		}default:
			break;
		}
	}

	/**
	 * The group argument is not checked because only one RadioGroupView registers this listener.
	 * Each part button maps to the Chinese label stored in pressPart; for example, checking the
	 * eye button stores the eye label. An unmatched id keeps the previous label.
	 */
	@Override
	public void onCheckedChanged(RadioGroupView group, int checkedId) {
		/*获取部位选中的id*/
		if(checkedId==rgFilterQaskPartAll.getId()){
			pressPart="全部";
		}else if(checkedId==rgFilterQaskPartEye.getId()){
			pressPart="眼睛";
		}else if(checkedId==rgFilterQaskPartFace.getId()){
			pressPart="面部轮廓";
		}else if(checkedId==rgFilterQaskPartNose.getId()){
			pressPart="鼻部";
		}else if(checkedId==rgFilterQaskPartMouth.getId()){
			pressPart="口唇";
		}else if(checkedId==rgFilterQaskPartChest.getId()){
			pressPart="胸部";
		}else if(checkedId==rgFilterQaskPartPrivacy.getId()){
			pressPart="私密";
		}else if(checkedId==rgFilterQaskPartSkin.getId()){
			pressPart="皮肤美容";
		}else if(checkedId==rgFilterQaskPartLoseweight.getId()){
			pressPart="减肥塑形";
		}else if(checkedId==rgFilterQaskPartHair.getId()){
			pressPart="毛发移植";
		}else if(checkedId==rgFilterQaskPartWrinkle.getId()){
			pressPart="除皱";
		}else if(checkedId==rgFilterQaskPartInjection.getId()){
			pressPart="注射美容";
		}else if(checkedId==rgFilterQaskPartLaser.getId()){
			pressPart="激光美容";
		}else if(checkedId==rgFilterQaskPartTooth.getId()){
			pressPart="牙齿";
		}else if(checkedId==rgFilterQaskPartEar.getId()){
			pressPart="耳部";
		}
	}
	@Override
	public void onClick(View v) {
		// The left button only writes the current selection to the log at error level. Tapping it
		// right after launch logs pressAnswer 0, pressSex 0 and the all label.
		switch (v.getId()) {
		case R.id.btn_left_filter_qask: {
			Log.e("pressAnswer", pressAnswer);
			Log.e("pressSex",pressSex);
			Log.e("pressPart", pressPart);
			break;
		}
		default:
			break;
		}
	}

}
