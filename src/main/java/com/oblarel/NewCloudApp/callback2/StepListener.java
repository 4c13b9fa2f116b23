package com.oblarel.NewCloudApp.callback2;

public interface StepListener {
	void onStep(int step, int position);
	void onStepDetail(int step, int totalStep, int position);
	void onStepDone(int status, int position);
	void onStepDoneDetail(int status, int rangeId, int position);
	void onStepStart(int rangeId, int position);
	void onStepPause(int rangeId, int position);
	void onStepResume(int rangeId, int position);
	void onStepStop(int rangeId, int position);
}
