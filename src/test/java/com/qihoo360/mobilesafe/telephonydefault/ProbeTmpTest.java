package com.qihoo360.mobilesafe.telephonydefault;

import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeTmpTest {
	@Test
	public void probe() {
		for (String p : new String[] {"telephony_qrd", "telephony_qrd_msm7x27a", "telephony_htc328", "telephony_coolpad7260", "telephony_samsung", "telephony_samsung_gt", "telephony_sp", "telephony_leadcore", "telephony_huaweis8520", "telephony_mtk"}) {
			OperatorInterface.reset();
			OperatorInterface.initFromClassPath(RuntimeEnvironment.getApplication(), p);
			System.out.println("PROBE " + p + " -> " + OperatorInterface.getDefault().getClass().getName() + " env " + OperatorInterface.telephoneEnvConfig.getClass().getName() + " cards " + OperatorInterface.getDefault().getPhoneCardsList());
		}
	}
}
