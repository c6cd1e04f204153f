/*
 * Robolectric tests for AccountRequest's builder and for the field format of ResultParcel. The
 * parcel test writes a ResultParcel and reads it back. It requires the reader to consume every
 * byte and a rewrite to match byte for byte. It then builds a parcel by hand with ParcelWriter,
 * including an id the reader does not map, and checks that the field is skipped while known ids
 * are placed correctly.
 */
package app.accounts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import safeparcel.ParcelWriter;

@RunWith(RobolectricTestRunner.class)
public class AccountRequestTest {
    @Test
    public void builderMergesTheScopesAdded() {
        AccountRequest request = new AccountRequest.Builder().setAccount(new Account("a@example.com", "com.google"))
                .addScopes(Arrays.asList("email", "profile")).addScopes(Collections.singleton("email"))
                .setOrigin("com.fenvolia.autocontacts").setTag("tag").build();
        // Equality with a HashSet shows that getScopes is a set holding each scope once, even
        // though "email" was added twice.
        assertEquals(new HashSet<>(Arrays.asList("email", "profile")), request.getScopes());
    }

    @Test
    public void resultParcelSurvivesRoundTripAndSkipsUnknownFields() {
        Parcel written = Parcel.obtain();
        // 4000000000L is beyond int range, so the fourth value needs a full long field.
        new ResultParcel(1, 2, 3, 4000000000L, 5L, "name", null, 8, 9).writeToParcel(written, 0);
        written.setDataPosition(0);
        ResultParcel read = ResultParcel.CREATOR.createFromParcel(written);
        // The reader must stop exactly at the end of the header field.
        assertEquals(written.dataSize(), written.dataPosition());
        Parcel rewritten = Parcel.obtain();
        read.writeToParcel(rewritten, 0);
        assertArrayEquals(written.marshall(), rewritten.marshall());

        Parcel newer = Parcel.obtain();
        int start = ParcelWriter.beginHeader(newer);
        ParcelWriter.writeInt(newer, 1, 7);
        // Id 12 matches no ResultParcel field, so its bytes must be skipped using the size stored
        // in its header.
        ParcelWriter.writeString(newer, 12, "added later", false);
        ParcelWriter.writeString(newer, 7, "label", false);
        ParcelWriter.finishHeader(newer, start);
        newer.setDataPosition(0);
        Parcel expected = Parcel.obtain();
        // Ids 1 and 7 land in the first and seventh constructor arguments, and fields that were
        // not written read back as zero or null.
        new ResultParcel(7, 0, 0, 0, 0, null, "label", 0, 0).writeToParcel(expected, 0);
        Parcel actual = Parcel.obtain();
        ResultParcel.CREATOR.createFromParcel(newer).writeToParcel(actual, 0);
        assertArrayEquals(expected.marshall(), actual.marshall());
    }
}
