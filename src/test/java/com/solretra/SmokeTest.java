package com.solretra;

import static org.junit.Assert.*;

import com.solretra.ORadio.Internals.Reg_Login.Solretra_ORadio_Registration_Login;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        Solretra_ORadio_Registration_Login a = Robolectric.buildActivity(Solretra_ORadio_Registration_Login.class).setup().get();
        assertNotNull(a.findViewById(com.solretra.android.radio.R.id.Reg_Country_Spinner));
    }
}
