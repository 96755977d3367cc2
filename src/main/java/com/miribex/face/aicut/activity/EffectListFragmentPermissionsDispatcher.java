/*
 * Runs the fragment's two permission-guarded click handlers only once their permissions are held.
 * Each check either calls the handler directly or saves the click in a static pending request and
 * asks the fragment to request permissions. onRequestPermissionsResult, called from the fragment
 * with the same request code, runs the pending request's grant() when
 * PermissionUtils.verifyPermissions accepts the results, and clears it either way. Request code 0
 * pairs with the two storage permissions and code 1 with READ_MEDIA_IMAGES.
 */
package com.miribex.face.aicut.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.miribex.face.aicut.effect.material.EffectRes;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class EffectListFragmentPermissionsDispatcher {

  private static final int REQUEST_DOEFFECTITEMCLICK32 = 0;

  private static final int REQUEST_DOEFFECTITEMCLICK33 = 1;

  private static final String[] PERMISSION_DOEFFECTITEMCLICK32 = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Holds at most one deferred click per request code; a newer click replaces the older one.
   */
  private static GrantableRequest PENDING_DOEFFECTITEMCLICK32;

  private static final String[] PERMISSION_DOEFFECTITEMCLICK33 = new String[] {"android.permission.READ_MEDIA_IMAGES"};

  private static GrantableRequest PENDING_DOEFFECTITEMCLICK33;

  private EffectListFragmentPermissionsDispatcher() {
  }

  public static void doEffectItemClick32WithPermissionCheck(EffectListFragment target, EffectRes res,
      int position) {
    FragmentActivity activity = target.getActivity();
    // A null activity is passed straight to PermissionUtils when the fragment is detached.
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_DOEFFECTITEMCLICK32)) {
      target.doEffectItemClick32(res, position);
    } else {
      // The click is saved before requesting, so the result callback can replay it with the same
      // item and position.
      PENDING_DOEFFECTITEMCLICK32 = new EffectListFragmentDoEffectItemClick32PermissionRequest(target, res, position);
      target.requestPermissions(PERMISSION_DOEFFECTITEMCLICK32, REQUEST_DOEFFECTITEMCLICK32);
    }
  }

  public static void doEffectItemClick33WithPermissionCheck(EffectListFragment target, EffectRes res,
      int position) {
    FragmentActivity activity = target.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_DOEFFECTITEMCLICK33)) {
      target.doEffectItemClick33(res, position);
    } else {
      PENDING_DOEFFECTITEMCLICK33 = new EffectListFragmentDoEffectItemClick33PermissionRequest(target, res, position);
      target.requestPermissions(PERMISSION_DOEFFECTITEMCLICK33, REQUEST_DOEFFECTITEMCLICK33);
    }
  }

  public static void onRequestPermissionsResult(EffectListFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_DOEFFECTITEMCLICK32:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_DOEFFECTITEMCLICK32 != null) {
          PENDING_DOEFFECTITEMCLICK32.grant();
        }
      }
      // Cleared even on denial, so a denied click is dropped and a later click asks again.
      PENDING_DOEFFECTITEMCLICK32 = null;
      break;
      case REQUEST_DOEFFECTITEMCLICK33:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_DOEFFECTITEMCLICK33 != null) {
          PENDING_DOEFFECTITEMCLICK33.grant();
        }
      }
      PENDING_DOEFFECTITEMCLICK33 = null;
      break;
      default:
      break;
    }
  }

  public static final class EffectListFragmentDoEffectItemClick32PermissionRequest implements GrantableRequest {
    /**
     * Weak reference: once the fragment has been collected, proceed and grant return without doing
     * anything.
     */
    private final WeakReference<EffectListFragment> weakTarget;

    private final EffectRes res;

    private final int pos;

    private EffectListFragmentDoEffectItemClick32PermissionRequest(EffectListFragment target,
        EffectRes res, int pos) {
      this.weakTarget = new WeakReference<EffectListFragment>(target);
      this.res = res;
      this.pos = pos;
    }

    /**
     * Re-issues the same request with the same code so the result reaches the same case in
     * onRequestPermissionsResult.
     */
    @Override
    public void proceed() {
      Fragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_DOEFFECTITEMCLICK32, REQUEST_DOEFFECTITEMCLICK32);
    }

    @Override
    public void cancel() {
    }

    /**
     * Replays the saved click on the fragment once permission is granted.
     */
    @Override
    public void grant() {
      EffectListFragment target = weakTarget.get();
      if (target == null) return;
      target.doEffectItemClick32(res, pos);
    }
  }

  /**
   * Same as the code-0 request, but for READ_MEDIA_IMAGES and doEffectItemClick33.
   */
  public static final class EffectListFragmentDoEffectItemClick33PermissionRequest implements GrantableRequest {
    private final WeakReference<EffectListFragment> weakTarget;

    private final EffectRes res;

    private final int pos;

    private EffectListFragmentDoEffectItemClick33PermissionRequest(EffectListFragment target,
        EffectRes res, int pos) {
      this.weakTarget = new WeakReference<EffectListFragment>(target);
      this.res = res;
      this.pos = pos;
    }

    @Override
    public void proceed() {
      Fragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_DOEFFECTITEMCLICK33, REQUEST_DOEFFECTITEMCLICK33);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      EffectListFragment target = weakTarget.get();
      if (target == null) return;
      target.doEffectItemClick33(res, pos);
    }
  }
}
