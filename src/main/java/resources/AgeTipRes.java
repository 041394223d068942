package resources;

import com.evsalia.cqzl.R;

/** Resources of the age tip that HykbSdkManager shows. */
public final class AgeTipRes {
    public static final int AGE_TIP_IMAGE = R.drawable.age_tip;

    private AgeTipRes() {
    }
}
