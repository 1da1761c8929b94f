/*
 * Checks the offers catalogue and the info screens a dealer reaches from the home screen's side
 * menu. fromMenu logs in, finds the menu cell by its label and builds the screen that cell starts.
 * offers waits for the offer list and lays it out so its rows exist, and assertOfferImage checks a
 * pixel of each fetched image. Bookings are read back from the portal's offerBookings list. Native
 * graphics mode gives bitmaps real pixel data, which the image check relies on.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import java.util.ArrayList;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offers catalogue (list, images, details, booking) and the About Us, Bank Info and General Info screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OffersInfoTest extends PortalTestBase {
    private static final String DEALER = "9000000001";

    /** Opens the item with this label of the home screen's floating menu and builds the started screen. */
    private <T extends Activity> T fromMenu(String label, Class<T> type) {
        loginAs(DEALER);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        home.findViewById(R.id.imagemenu).performClick();
        GridView menu = ShadowDialog.getLatestDialog().findViewById(R.id.gridviewfloat);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText appends matches to found across cells, and the loop stops at the first
        // cell with a match. That cell is clicked by position, with no view.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // FIND_VIEWS_WITH_TEXT matches any text that contains the label, ignoring case, so the
            // first cell containing it is chosen.
            menu.getAdapter().getView(i, null, menu).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                menu.performItemClick(null, i, i);
                break;
            }
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        // The menu click must start exactly this screen; its intent is then used to build it.
        assertEquals(type.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return a;
    }

    /** The offers screen with its list loaded and its rows laid out, their images fetched. */
    private ListView offers(OffersActivity a) {
        ListView list = a.findViewById(R.id.lvoffer);
        // The adapter is set only once the offer list request has answered.
        waitFor(() -> list.getAdapter() != null);
        // A ListView creates child rows only during layout. Measuring and laying it out at 480 ×
        // 1600 makes getChildAt return rows for both offers.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Lets the image requests made by the new rows complete.
        settle();
        return list;
    }

    /** Waits for the portal's image of offer i (a solid PNG, 240 × 160) in the view. */
    private static void assertOfferImage(ImageView img, int i) {
        // Waits for a bitmap 240 wide, so any drawable shown before the fetch finishes isn't taken
        // for the image.
        waitFor(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 240);
        Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // The expected pixel is fully opaque, with an RGB value that drops by 0x602000 per index:
        // 0xffe07020 for offer 0, 0xff805020 for offer 1.
        assertEquals(0xff000000 | (0xe07020 - i * 0x602000), b.getPixel(10, 10));
    }

    /** Opens the booking form of the first offer from its row. */
    private Dialog bookingForm(ListView list) {
        // Books from the row's own button, skipping the details dialog.
        list.getChildAt(0).findViewById(R.id.btnbook).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void offersListShowsEachOfferWithItsImage() {
        ListView list = offers(fromMenu("Special Offer", OffersActivity.class));
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second offer, whose texts are checked here; row 0's texts are checked in
        // the details test.
        View row = list.getChildAt(1);
        assertEquals("Shop Banner", text(row, R.id.textname));
        assertEquals("Recharge point flex banner, 4 x 2 ft", text(row, R.id.textdisc));
        assertEquals("Rs. 150", text(row, R.id.textprice));
        assertOfferImage(list.getChildAt(0).findViewById(R.id.imageitem), 0);
        assertOfferImage(row.findViewById(R.id.imageitem), 1);
    }

    @Test
    public void offerDetailsThenBookWithQuantity() {
        loginAs(DEALER);
        ListView list = offers(Robolectric.buildActivity(OffersActivity.class).setup().get());
        list.getChildAt(0).findViewById(R.id.btnweb).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Prepaid SIM Kit", text(details, R.id.textname22));
        assertEquals("Starter SIM cards for your counter, any network", text(details, R.id.textdisc22));
        // A price of 12.5 with minimum quantity 5 gives the starting total of 62.5. Typing 8
        // recomputes it at once to 8 × 12.5 = 100.0.
        assertEquals("Rs. 12.5", text(details, R.id.textprice22));
        assertOfferImage(details.findViewById(R.id.imageitem22), 0);
        details.findViewById(R.id.btnbook22).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("Min Quantity : 5", text(form, R.id.textqtymin));
        assertEquals("Rs. 62.5", text(form, R.id.txtTotalPrice));
        ((EditText) form.findViewById(R.id.edtQty)).setText("8");
        assertEquals("Rs. 100.0", text(form, R.id.txtTotalPrice));
        form.findViewById(R.id.btnBookOrder).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textViewtitle1) != null);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Info", text(info, R.id.textViewtitle1));
        // The portal's reply confirms order 1 with a two-decimal amount, unlike the form's
        // one-decimal total.
        assertEquals("Booking Successful. Order ID : 1, Item : Prepaid SIM Kit, Qty : 8, Amount : Rs 100.00",
                text(info, R.id.textViewmsg1));
        JSONObject booking = portal.list("offerBookings").optJSONObject(0);
        // The stored booking holds the dealer's mobile, item 1 and quantity 8.
        assertEquals(DEALER + " 1 8", booking.optString("MobileNo") + " " + booking.optInt("ItemId") + " " + booking.optInt("Qty"));
    }

    @Test
    public void offerBookingQuantityChecksAndListFailure() {
        loginAs(DEALER);
        ListView list = offers(Robolectric.buildActivity(OffersActivity.class).setup().get());
        // Empty text and 4 are both below the minimum of 5, so each is refused by a toast and the
        // form stays open.
        for (String qty : new String[] { "", "4" }) {
            Dialog form = bookingForm(list);
            ((EditText) form.findViewById(R.id.edtQty)).setText(qty);
            assertEquals("Quantity must be grater or equal Minimum Quantity.", toastAfter(form.findViewById(R.id.btnBookOrder)));
            assertTrue(form.isShowing());
        }
        // Neither refusal reached the portal.
        assertEquals(0, portal.list("offerBookings").length());
        // a wrong PIN in the saved login: the list's failure reply is shown as its Message
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pin", "9999").commit();
        ShadowToast.reset();
        // With a wrong saved PIN the list stays empty, and the text of the failure reply is
        // toasted.
        assertEquals(0, offers(Robolectric.buildActivity(OffersActivity.class).setup().get()).getAdapter().getCount());
        assertEquals("Invalid Mobile No or PIN", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsOpensWhatsApp() {
        AboutusActivity a = fromMenu("About Us", AboutusActivity.class);
        a.findViewById(R.id.BTN_Whatsapp).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=910000000000&text=Hi", chat.getDataString());
    }

    /** Bank Info and General Info show their page; back goes to the home screen of the user's type. */
    @Test
    public void bankAndGeneralInfoAndBackByUserType() {
        BankinfoActivity bank = fromMenu("Bank Info", BankinfoActivity.class);
        assertEquals(View.VISIBLE, bank.findViewById(R.id.imageViewback).getVisibility());
        bank.findViewById(R.id.imageViewback).performClick();
        // Back follows ut_type. The dealer login saved Dealer, so back opens the dealer home and
        // finishes Bank Info.
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(bank).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bank.isFinishing());
        GeninfoActivity gen = fromMenu("General Info", GeninfoActivity.class);
        // One General Info screen reads ut_type at each click, so changing the preference between
        // clicks changes where back goes.
        for (String[] c : new String[][] { { "FOS", FOSScreenActivity.class.getName() },
                { "Distributor", DistributorScreenActivity.class.getName() } }) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ut_type", c[0]).commit();
            gen.findViewById(R.id.imageViewback).performClick();
            assertEquals(c[1], shadowOf(gen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
