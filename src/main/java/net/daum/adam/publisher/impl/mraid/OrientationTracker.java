package net.daum.adam.publisher.impl.mraid;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 단말의 상태변화(회전을 탐지한다.
 * 
 *
 */
final class OrientationTracker extends OrientationEventListener {

	static final String TAG = OrientationTracker.class.getSimpleName();

	/**
	 * One listener serves the whole process. The context passed to the first getInstance call is
	 * the one used; contexts passed later are ignored.
	 */
	private static OrientationTracker instance;
	private final Display display;
	private final List<View> views;
	/**
	 * -1 never equals any mapped angle (0, 90, 180, -90), so the first callback always notifies
	 * the views.
	 */
	private int lastOrientation = -1;
	
	/**
	 * 회전 정보 리스너를 가져오기 위해 싱글톤 패턴 활용
	 */
	public static OrientationTracker getInstance(Context context) {
		if (instance == null) {
			instance = new OrientationTracker(context);
		}
		return instance;
	}

	private OrientationTracker(Context context) {
		// 방향 정보는 OrientationEventListener#onOrientationChanged에 의해 전달된다
		super(context, SensorManager.SENSOR_DELAY_UI);
		// 센서 값의 결과는 Display에 퍼블리시된다
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		views = new ArrayList<View>();
	}

	/**
	 * 회전 정보를 감지할 뷰를 추가한다.
	 */
	public synchronized void addView(View view) {
		// Sensor updates start only when the first view is added. Further views share the one
		// running listener.
		if (views.isEmpty())
			super.enable();
		if (!views.contains(view))
			views.add(view);
	}

	/**
	 * 회전 정보를 감지할 뷰를 제거한다.
	 */
	public synchronized void removeView(View view) {
		views.remove(view);
		// Sensor updates stop as soon as the last registered view is gone.
		if (views.isEmpty())
			super.disable();
	}

	/**
	 * 설정된 모든 뷰를 제거한다.
	 */
	public void removeAllViews() {
		super.disable();
		if (!views.isEmpty()) {
			// 제거 중 리스트가 변경되므로 복사본을 순회한다
			for (View view : new ArrayList<View>(views)) {
				removeView(view);
			}
		}
	}

	@Override
	public void onOrientationChanged(final int orientation) {

		if (views == null) {
			removeAllViews();
		} else {
			synchronized (this) {

				// 디스플레이 회전값을 각도로 변환한다
				int rotation = display.getOrientation();
				// A rotation value outside the four constants passes through unchanged as the
				// angle.
				int degrees = rotation;
				switch (rotation) {
				case Surface.ROTATION_0:
					degrees = 0;
					break;
				case Surface.ROTATION_90:
					degrees = 90;
					break;
				case Surface.ROTATION_180:
					degrees = 180;
					break;
				case Surface.ROTATION_270:
					// 270 is reported as -90, so controllers receive 0, 90, 180 or -90.
					degrees = -90;
					break;
				}

				// 다른 방향일 경우만 설정하도록 한다
				// 대개 device rotation 은 0, 90, 180, 270만 반환한다
				if (degrees != lastOrientation) {
					// This is stored before the delayed tasks are posted. Each task reads the
					// field when it runs 300 ms later, so it sends the newest angle.
					lastOrientation = degrees;
					for (final View view : views) {
						if (view != null) {
							// 뷰의 레이아웃을 다시 요청한다
							view.requestLayout();
							view.postInvalidate();
							// 컨트롤러에 방향 변경을 알려 준다.
							view.postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										// Only an MraidView whose controller has an active
										// rotation state is told. Any exception from the
										// controller is swallowed.
										if ((view instanceof MraidView) && ((MraidView) view).getViewController().getRotationState().isActive()) {
											((MraidView) view).getViewController().notifyOrientationChange(lastOrientation);
										}
									} catch (Exception e) {
										// 예외는 무시한다
									}
								}
							}, 300);
						}
					}
				}
			}
		}
	}
}
