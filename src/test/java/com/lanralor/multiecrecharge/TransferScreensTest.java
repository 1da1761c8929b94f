/*
 * Drives the downline creation, fund transfer and revert, payment request, money transfer, PIN,
 * profile and outstanding screens under Robolectric against the portal. Each test checks both the
 * text shown and the users, balances and transactions the portal stores. A test reaches its screen
 * either through fromHome, which clicks a named item on a home screen and starts the intent that
 * item fires, or through open, which starts the screen right after login. Both store the screen in
 * screen, which type, text, click and select then act on. Every click goes through press, which
 * first records in mark how many dialogs were already shown and resets toasts, so info, confirm
 * and toast reads only see what that click produced.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import portal.Portal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downline creation, balance transfer and revert, payment requests, money transfer, the login and transaction PINs, the
 * profile and the outstanding (issue 13), each opened from the home screen of a Distributor or a Dealer.
 */
public class TransferScreensTest extends PortalTestBase {
    /**
     * The seeded chain is DEALER under DIST under MD. The assertions rely on the dealer starting
     * at 1500 and the distributor at 5000.
     */
    static final String DEALER = "9000000001", DIST = "9000000002", MD = "9000000004";
    /**
     * The activity the step helpers work on. fromHome and open replace it, and changesLoginPin
     * sets it to a login screen.
     */
    Activity screen;
    /**
     * Index into ShadowDialog.getShownDialogs from which shown starts its search; press sets it to
     * the dialog count just before each click.
     */
    int mark;

    @Test
    public void createsChildUnderSelf() {
        fromHome(DIST, DistributorScreenActivity.class, R.id.grid_user, "Create", CreateDownlineActivity.class);
        // create types the name into the field with id rechedtamount, so the same form takes both
        // the mobile and the name.
        create("9000000010", "Kiran Shop");
        assertTrue(confirm("Account created successfully").contains("Mobile : 9000000010"));
        Portal.User u = portal.user("9000000010");
        assertEquals(DIST, u.parent);
        // The space in the typed name is stored as an underscore.
        assertEquals("Kiran_Shop", u.userName);
        click(R.id.rechbtnchild);
        // The child picker now lists the new user.
        assertNotNull(row("9000000010"));
    }

    @Test
    public void createsChildUnderPickedChild() {
        open(MD, CreateDownlineActivity.class);
        click(R.id.rechbtnchild);
        // In the child picker, the btntransfer button picks DIST as the parent for the next
        // account, and the screen then names that parent.
        row(DIST).findViewById(R.id.btntransfer).performClick();
        assertTrue(text(R.id.textundercreate).contains("Mobile=" + DIST + "\nUserName=dinesh.dist"));
        create("9000000011", "Meera");
        assertTrue(confirm("Account created successfully").contains("Parent : " + DIST));
        assertEquals(DIST, portal.user("9000000011").parent);
        // A child created under a distributor is stored as a Dealer.
        assertEquals("Dealer", portal.user("9000000011").type);
        // the downline list one level down shows the new user
        click(R.id.rechbtnchild);
        // btnchild opens DIST's own children in the picker.
        row(DIST).findViewById(R.id.btnchild).performClick();
        assertTrue(((TextView) row("9000000011").findViewById(R.id.spinnerTarget1)).getText().toString().startsWith("Meera (Meera )"));
    }

    @Test
    public void createDownlineChecks() {
        open(DIST, CreateDownlineActivity.class);
        // Nine digits fail the mobile check and a blank name fails the name check, both as toasts
        // before any request. A mobile that is already registered is refused by the portal
        // instead.
        create("900000001", "Kiran");
        assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());
        create("9000000010", " ");
        assertEquals("Invalid User Name.", ShadowToast.getTextOfLatestToast());
        create(DEALER, "Ravi");
        assertTrue(confirm("Request Failed").contains("is already registered"));
    }

    @Test
    public void transfersToChild() {
        fromHome(DIST, DistributorScreenActivity.class, R.id.grid_payment, "Transfer", PaytransferActivity.class);
        // The balance arrives after the screen opens, so the test polls for the seeded 5000 first.
        waitFor(() -> text(R.id.textuserbalance).equals("5000"));
        click(R.id.rechbtnchild);
        row(DEALER).findViewById(R.id.btntransfer).performClick();
        assertEquals(DEALER, text(R.id.rechedtmobile));
        type(R.id.rechedtamount, "300");
        click(R.id.rechbtnproceed);
        // The confirm dialog shows the command that will be sent, with the PIN masked.
        assertEquals("TFR " + DEALER + " 300 ****", text(ShadowDialog.getLatestDialog(), R.id.textViewmsg1));
        // 5000 less 300 leaves 4700, while the dealer goes from 1500 to 1800.
        assertTrue(confirm("Fund Transfer Successful").contains("Your Balance is Rs 4700.00"));
        waitFor(() -> text(R.id.textuserbalance).equals("4700"));
        assertEquals(1800, portal.user(DEALER).balance, 0);
        // Each side gets its own transaction naming the other: a Debit for the distributor and a
        // Credit for the dealer.
        assertTxn(DIST, "Debit", DEALER, 300);
        assertTxn(DEALER, "Credit", DIST, 300);
        click(R.id.rechbtnchild);
        // The picker row ends with the child's balance after the transfer.
        assertTrue(((TextView) row(DEALER).findViewById(R.id.spinnerTarget1)).getText().toString().endsWith("\n1800.00"));
    }

    @Test
    public void transferChecks() {
        open(DIST, PaytransferActivity.class);
        // The cases are eight digits (mobile check), an empty amount (amount check), 6000 (more
        // than the distributor's 5000) and MD (the distributor's parent, not a child). None of
        // them moves money.
        transfer("90000000", "10");
        assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());
        transfer(DEALER, "");
        assertEquals("Invalid Amount.", ShadowToast.getTextOfLatestToast());
        transfer(DEALER, "6000");
        assertTrue(confirm("Request Failed").contains("Insufficient balance"));
        transfer(MD, "10");
        assertTrue(confirm("Request Failed").contains(MD + " is not in your downline"));
        assertEquals(5000, portal.user(DIST).balance, 0);
    }

    @Test
    public void revertsFromChild() {
        fromHome(DIST, DistributorScreenActivity.class, R.id.grid_payment, "Revert", PayrevertActivity.class);
        click(R.id.rechbtnchild);
        View r = row(DEALER);
        // On this screen the picker's button reads REVERT and picks the child to take money back
        // from.
        assertEquals("REVERT", ((TextView) r.findViewById(R.id.btntransfer)).getText().toString());
        r.findViewById(R.id.btntransfer).performClick();
        type(R.id.rechedtamount, "200");
        click(R.id.rechbtnproceed);
        // The command is RET, again with the PIN masked.
        assertEquals("RET " + DEALER + " 200 ****", text(ShadowDialog.getLatestDialog(), R.id.textViewmsg1));
        // The dealer goes from 1500 to 1300 and the distributor from 5000 to 5200. The
        // transactions mirror this: a Debit on the child and a Credit on the parent.
        assertTrue(confirm("Fund Revert Successful").contains("Balance of " + DEALER + " is Rs 1300.00"));
        waitFor(() -> text(R.id.textuserbalance).equals("5200"));
        assertEquals(1300, portal.user(DEALER).balance, 0);
        assertTxn(DEALER, "Debit", DIST, 200);
        assertTxn(DIST, "Credit", DEALER, 200);
    }

    @Test
    public void revertChecks() {
        open(DIST, PayrevertActivity.class);
        transfer("", "10");
        assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());
        transfer(DEALER, "");
        assertEquals("Invalid Amount.", ShadowToast.getTextOfLatestToast());
        // 1600 exceeds the dealer's 1500, and the failure names that balance.
        transfer(DEALER, "1600");
        assertTrue(confirm("Request Failed").contains("Balance of " + DEALER + " is Rs 1500.00"));
        // a PIN changed elsewhere since login
        AppUtils.RECHARGE_REQUEST_PIN = "9999";
        transfer(DEALER, "10");
        // The failure text here is exactly Portal.FAIL, and the balance stays at 1500.
        assertEquals(Portal.FAIL, confirm(Portal.FAIL));
        assertEquals(1500, portal.user(DEALER).balance, 0);
    }

    @Test
    public void sendsPaymentRequestAndShowsItInMyRequest() {
        fromHome(DEALER, HomeScreenActivity.class, R.id.grid_payment, "Request", PayRequestActivity.class);
        Spinner banks = (Spinner) screen.findViewById(R.id.spinbanknam);
        // the admin's banks: every piece before the closing one
        waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 2);
        // Position 1 holds a bank name joined to its account number.
        assertEquals("HDFC Bank-50100123456789", ((DthPayBean) banks.getAdapter().getItem(1)).getDpname());
        sendRequest("500");
        assertTrue(info("Request ID : 1").startsWith("Payment request of Rs 500.00 sent to Dinesh Rao"));
        // After sending, the amount field resets to 0.
        assertEquals("0", text(R.id.edtpramnt));
        fromHome(DEALER, HomeScreenActivity.class, R.id.grid_payment, "My Request", PaymentreqlistmyActivity.class);
        View r = requestRow(R.id.rv_Debit);
        // The My Request row shows the parent's bank and account, the payment type, and the branch
        // typed into the UTR field.
        assertEquals("UNION BANK-52010044556", text(r, R.id.tv_username1));
        assertEquals("CASH DEPOSIT", text(r, R.id.tv_payment_type1));
        assertEquals("Camp Branch", text(r, R.id.tv_rechargeId1));
        assertEquals("500.00", text(r, R.id.tv_amount));
    }

    @Test
    public void parentApprovesChildRequest() {
        open(DEALER, PayRequestActivity.class);
        sendRequest("800");
        info("Request ID : 1");
        fromHome(DIST, DistributorScreenActivity.class, R.id.grid_payment, "Child Request", PaymentreqlistActivity.class);
        requestRow(R.id.rv_request).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The approve dialog starts with the requested 800 as the approved amount.
        assertEquals("800.00", text(d, R.id.edtappamt));
        // 800 collected, 500 of it transferred: the rest comes off the child's outstanding
        ((EditText) d.findViewById(R.id.edtbtamt)).setText("500");
        press(d.findViewById(R.id.BTN_APPROVE));
        info("Payment request approved. Rs 500.00 transferred to " + DEALER);
        // The dealer goes from 1500 to 2000 and the distributor from 5000 to 4500.
        assertEquals(2000, portal.user(DEALER).balance, 0);
        assertEquals(4500, portal.user(DIST).balance, 0);
        assertTxn(DEALER, "Credit", DIST, 500);
        // The dealer's outstanding of 1200 loses the untransferred 300, leaving 900, while the
        // approved amount stays 800.
        waitFor(() -> text(requestRow(R.id.rv_request), R.id.tv_outst1).equals("900.00"));
        assertEquals("800.00", text(requestRow(R.id.rv_request), R.id.tv_appamt1));
    }

    @Test
    public void parentRejectsChildRequest() {
        open(DEALER, PayRequestActivity.class);
        sendRequest("800");
        info("Request ID : 1");
        open(DIST, PaymentreqlistActivity.class);
        requestRow(R.id.rv_request).performClick();
        press(ShadowDialog.getLatestDialog().findViewById(R.id.BTN_REJECT));
        info("Payment request rejected.");
        assertEquals(1500, portal.user(DEALER).balance, 0);
        assertEquals(5000, portal.user(DIST).balance, 0);
        // Rejecting moves no money and sets PaymetStatus to 1; a request still open keeps 0, as
        // approveChecks shows.
        assertEquals("1", portal.list("paymentRequests").optJSONObject(0).optString("PaymetStatus"));
    }

    @Test
    public void approveChecks() {
        open(DEALER, PayRequestActivity.class);
        sendRequest("800");
        info("Request ID : 1");
        open(DIST, PaymentreqlistActivity.class);
        requestRow(R.id.rv_request).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtbtamt)).setText("900");
        d.findViewById(R.id.BTN_APPROVE).performClick();
        assertEquals("Invalid Amount.", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.edtappamt)).setText("0");
        ((EditText) d.findViewById(R.id.edtbtamt)).setText("0");
        d.findViewById(R.id.BTN_APPROVE).performClick();
        assertEquals("Invalid Amount.", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals("0", portal.list("paymentRequests").optJSONObject(0).optString("PaymetStatus"));
    }

    @Test
    public void paymentRequestChecks() {
        open(DEALER, PayRequestActivity.class);
        waitFor(() -> ((Spinner) screen.findViewById(R.id.spinbanknam)).getAdapter() != null);
        // Each case pairs an amount with the toast expected for it: empty and a lone point fail
        // the format check, and zero fails the minimum check.
        String[][] cases = { { "", "x", "Please enter valid Amount." }, { ".", "x", "Please enter valid Amount." },
                { "0", "x", "Amount should not be less then 0." } };
        for (String[] c : cases) {
            type(R.id.edtpramnt, c[0]);
            click(R.id.BTN_OK111);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        type(R.id.edtpramnt, "100");
        // Once the amount passes, the bank name, the UTR/REF number and the account number are
        // checked in that order. A single character is too short for the UTR/REF number, while
        // 12345 passes.
        type(R.id.edtprbank, "");
        click(R.id.BTN_OK111);
        assertEquals("Please enter valid Bank Name.", ShadowToast.getTextOfLatestToast());
        type(R.id.edtprbank, "SBI");
        type(R.id.edtprutrref, "1");
        click(R.id.BTN_OK111);
        assertEquals("Please enter valid UTF/REF No.", ShadowToast.getTextOfLatestToast());
        type(R.id.edtprutrref, "12345");
        type(R.id.edtpraccno, "");
        click(R.id.BTN_OK111);
        assertEquals("Please enter valid Account No.", ShadowToast.getTextOfLatestToast());
        // the Master Distributor has no parent, so no parent's bank
        open(MD, PayRequestActivity.class);
        // Position 1 of spinprto picks the parent. With no parent the bank list stays empty, so
        // the request is refused and none is stored.
        select(R.id.spinprto, 1);
        type(R.id.edtpramnt, "100");
        type(R.id.edtprbank, "SBI");
        type(R.id.edtprutrref, "12345");
        type(R.id.edtpraccno, "998877");
        click(R.id.BTN_OK111);
        assertEquals("Bank Name not available. Please check Internet connection or contact to your admin.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, portal.list("paymentRequests").length());
    }

    @Test
    public void sendsMoneyByImpsNeftAndMmid() {
        fromHome(DEALER, HomeScreenActivity.class, R.id.grid_wallet, "DMT", MoneyTransferActivity.class);
        assertEquals("IMPS", text(R.id.textmoneytitle));
        // An IMPS send of 250 with every field valid.
        neftImps("9812345678", "Asha Rao", "123456789012", "SBIN0001234", "9876543210", "250", "rent due");
        click(R.id.mtbtnproceed);
        assertTrue(info("Operator : IMPS").contains("Amount : Rs 250.00"));
        click(R.id.imageneft);
        assertEquals("NEFT", text(R.id.textmoneytitle));
        // NEFT reuses the fields already filled, so a second 250 goes out.
        click(R.id.mtbtnproceed);
        info("Operator : NEFT");
        click(R.id.imagemmid);
        // MMID swaps the form: its own fields show and the NEFT/IMPS fields hide.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linlaymmid).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linlayneftimps).getVisibility());
        mmid("9812345678", "Asha Rao", "9012345", "9876543210", "100");
        click(R.id.mmidbtnproceed);
        info("Operator : IMPS-MMID");
        // 1500 less 250, 250 and 100 leaves 900.
        assertEquals(900, portal.user(DEALER).balance, 0);
        Portal.Txn t = portal.transactionsOf(DEALER).get(2);
        // Transactions come newest first, so index 2 is the IMPS one. Its detail joins sender,
        // name, account, IFSC and receiver with hyphens, stores the name's space as an underscore
        // and leaves the remark out.
        assertEquals("IMPS 9812345678-Asha_Rao-123456789012-SBIN0001234-9876543210", t.operator + " " + t.detail);
        assertEquals("NEFT", portal.transactionsOf(DEALER).get(1).operator);
        t = portal.transactionsOf(DEALER).get(0);
        assertEquals("IMPS-MMID 9812345678-Asha_Rao-9012345-9876543210 100.0", t.operator + " " + t.detail + " " + t.amount);
    }

    @Test
    public void moneyTransferChecks() {
        open(DEALER, MoneyTransferActivity.class);
        // Each case breaks one field of an otherwise valid form and expects that field's toast,
        // given in the last column.
        String[][] cases = { { "981234567", "A", "1", "I", "9876543210", "1", "Invalid Sender Mobile No" },
                { "9812345678", "", "1", "I", "9876543210", "1", "Invalid Account Name" },
                { "9812345678", "A", "", "I", "9876543210", "1", "Invalid Account Number" },
                { "9812345678", "A", "1", "", "9876543210", "1", "Invalid IFSC Code" },
                { "9812345678", "A", "1", "I", "98765", "1", "Invalid Receiver Mobile No" },
                { "9812345678", "A", "1", "I", "9876543210", "", "Invalid Amount" } };
        for (String[] c : cases) {
            neftImps(c[0], c[1], c[2], c[3], c[4], c[5], "");
            click(R.id.mtbtnproceed);
            assertEquals(c[6], ShadowToast.getTextOfLatestToast());
        }
        click(R.id.imagemmid);
        mmid("9812345678", "A", "", "9876543210", "1");
        click(R.id.mmidbtnproceed);
        assertEquals("Invalid MMID", ShadowToast.getTextOfLatestToast());
        // No case reaches the portal, so the balance stays at 1500.
        assertEquals(1500, portal.user(DEALER).balance, 0);
    }

    @Test
    public void changesLoginPin() {
        fromHome(DEALER, HomeScreenActivity.class, R.id.gridviewfloat, "Change PIN", ChangepinActivity.class);
        type(R.id.rechedtold, "1111");
        type(R.id.rechedtnew, "2468");
        click(R.id.rechbtnproceed);
        assertEquals("Are you sure want to Change PIN?", text(ShadowDialog.getLatestDialog(), R.id.textViewmsg1));
        // The new PIN is saved in the default shared preferences under pin, and the login below
        // shows the portal took it too.
        confirm("change successfully");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("2468", sp.getString("pin", ""));
        // OK on the result dialog leads back to the dealer's home screen.
        press(ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OK1));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        // the old PIN no longer logs in, the new one does
        sp.edit().putBoolean("rememberme", false).commit();
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(R.id.edtmobileno, DEALER);
        type(R.id.edtpin, "1111");
        click(R.id.btnlogin);
        // The old PIN now fails at the portal, while the new one starts the next screen.
        info(Portal.FAIL);
        type(R.id.edtpin, "2468");
        click(R.id.btnlogin);
        waitFor(() -> shadowOf(screen).getNextStartedActivity() != null);
    }

    @Test
    public void aDistributorsChangedPinLeadsBackToTheDistributorHome() {
        open(DIST, ChangepinActivity.class);
        type(R.id.rechedtold, "2222");
        type(R.id.rechedtnew, "2468");
        click(R.id.rechbtnproceed);
        confirm("change successfully");
        // Cancel on the result dialog also leads home, and for a distributor that home is
        // DistributorScreenActivity.
        press(ShadowDialog.getLatestDialog().findViewById(R.id.BTN_CANCEL1));
        assertEquals(DistributorScreenActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePinChecks() {
        open(DEALER, ChangepinActivity.class);
        type(R.id.rechedtold, "1234");
        type(R.id.rechedtnew, "2468");
        click(R.id.rechbtnproceed);
        // The old PIN must match the login PIN, 1111.
        assertEquals("Old PIN not match.", ShadowToast.getTextOfLatestToast());
        type(R.id.rechedtold, "1111");
        // letters and digits only: the rest is refused as typed
        type(R.id.rechedtnew, "24@8");
        assertEquals("", text(R.id.rechedtnew));
        click(R.id.rechbtnproceed);
        assertEquals("Invalid New PIN.", ShadowToast.getTextOfLatestToast());
        // After both refusals the portal still accepts 1111 as the login PIN.
        assertNotNull(portal.user(DEALER, "1111"));
    }

    @Test
    public void setsTransactionPinAndItsSwitch() {
        fromHome(DEALER, HomeScreenActivity.class, R.id.gridviewfloat, "PIN Security", PinsecurityActivity.class);
        // With the switch off, the button offers ENABLE PIN.
        assertEquals("ENABLE PIN", text(R.id.btn_pindisable));
        click(R.id.btn_pinchange);
        // The transaction PIN starts as 1234, separate from the 1111 login PIN. The new one is
        // kept in preferences under pin_security.
        type(R.id.et_oldpin, "1234");
        type(R.id.et_newpin, "4321");
        click(R.id.btn_pinchgsubmit);
        assertEquals("NEW PIN CHANGE SUCCESSFULLY.", ShadowToast.getTextOfLatestToast());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("4321", sp.getString("pin_security", ""));
        click(R.id.btn_pindisable);
        type(R.id.et_defaultpin, "4321");
        // Enabling needs the current transaction PIN and stores pin_yesno as true.
        click(R.id.btn_pindissubmit);
        assertEquals("PIN SECURITY ENABLE SUCCESSFULLY.", ShadowToast.getTextOfLatestToast());
        assertEquals("DISABLE PIN", text(R.id.btn_pindisable));
        assertTrue(sp.getBoolean("pin_yesno", false));
        // a payment screen now asks for it
        open(DEALER, VoucherActivity.class);
        // With the switch on, payment screens show a PIN row, and 1234, the replaced PIN, is
        // refused there.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tableRowPINrech).getVisibility());
        type(R.id.rechedtmobile, "9812345678");
        type(R.id.rechedtamount, "10");
        type(R.id.et_defaultpin, "1234");
        click(R.id.rechbtnproceed);
        assertEquals("PIN NOT MATCH.", ShadowToast.getTextOfLatestToast());
        open(DEALER, PinsecurityActivity.class);
        // The submit button now reads DISABLE PIN, and the same PIN turns the switch off.
        assertEquals("DISABLE PIN", text(R.id.btn_pindissubmit));
        click(R.id.btn_pindisable);
        type(R.id.et_defaultpin, "4321");
        click(R.id.btn_pindissubmit);
        assertEquals("PIN SECURITY DISABLE SUCCESSFULLY.", ShadowToast.getTextOfLatestToast());
        assertFalse(sp.getBoolean("pin_yesno", true));
    }

    @Test
    public void pinSecurityChecks() {
        open(DEALER, PinsecurityActivity.class);
        click(R.id.btn_pinchange);
        type(R.id.et_oldpin, "1111");
        type(R.id.et_newpin, "4321");
        click(R.id.btn_pinchgsubmit);
        // The login PIN 1111 is not the transaction PIN.
        assertEquals("OLD PIN NOT MATCH.", ShadowToast.getTextOfLatestToast());
        type(R.id.et_oldpin, "1234");
        type(R.id.et_newpin, " 432 ");
        click(R.id.btn_pinchgsubmit);
        // The spaces around 432 don't count, so the PIN fails the length rule.
        assertEquals("NEW PIN LENGTH MUST BE MORE THAN 3 DIGIT.", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_pindisable);
        type(R.id.et_defaultpin, "4321");
        click(R.id.btn_pindissubmit);
        // Enabling with a PIN that was never set fails. The typed value stays in the field and
        // nothing reaches preferences.
        assertEquals("OLD PIN NOT MATCH.", ShadowToast.getTextOfLatestToast());
        assertEquals("4321", text(R.id.et_defaultpin));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(sp.contains("pin_security") || sp.contains("pin_yesno"));
    }

    @Test
    public void showsAndSavesProfile() {
        fromHome(DEALER, HomeScreenActivity.class, R.id.gridviewfloat, "My Profile", MyProfile.class);
        // The profile loads after the screen opens, so the test polls for the user name.
        waitFor(() -> text(R.id.edtusername).equals("ravi.shop"));
        assertEquals(DEALER, text(R.id.edtphoneno));
        assertEquals("ravi@mail.example", text(R.id.edtemail));
        assertEquals("7 Gandhi Chowk, Pune", text(R.id.edtaddress));
        Spinner state = (Spinner) screen.findViewById(R.id.spinstate), city = (Spinner) screen.findViewById(R.id.spincity);
        // Cities load for the current state; picking another state reloads them, with Ahmedabad
        // first.
        waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 2);
        assertEquals(3, state.getAdapter().getCount());
        select(R.id.spinstate, 1);
        waitFor(() -> "Ahmedabad".equals(city.getAdapter().getItem(0)));
        select(R.id.spincity, 1);
        type(R.id.edtcompanyname, "Ravi Mobiles");
        type(R.id.edtpincode, "411001");
        click(R.id.btnupdate);
        info("Profile updated successfully.");
        org.json.JSONObject i = portal.user(DEALER).info;
        // The saved ids are the portal's ids for the chosen state and city.
        assertEquals("Ravi Mobiles 411001 2 4", i.optString("CompanyName") + " " + i.optString("PinNumber") + " "
                + i.optString("StateId") + " " + i.optString("CityId"));
        open(DEALER, MyProfile.class);
        // Reopening shows the saved state, city and company, and the login PIN is left as it was.
        waitFor(() -> "Surat".equals(((Spinner) screen.findViewById(R.id.spincity)).getSelectedItem()));
        assertEquals("Gujarat", ((Spinner) screen.findViewById(R.id.spinstate)).getSelectedItem());
        assertEquals("Ravi Mobiles", text(R.id.edtcompanyname));
        assertEquals("1111", portal.user(DEALER).pin);
    }

    @Test
    public void showsOutstanding() {
        fromHome(DIST, DistributorScreenActivity.class, R.id.grid_user, "Outstanding", OutstandingActivity.class);
        // The header total is 3000.00 over three children. The dealer's share is 1200.00, the same
        // outstanding the approve test reduces.
        waitFor(() -> text(R.id.textoutstanding).equals("Outstanding : \u20b9 3000.00"));
        ListView l = (ListView) screen.findViewById(R.id.ListViewoutstanding);
        assertEquals(3, l.getAdapter().getCount());
        View r = l.getAdapter().getView(0, null, l);
        assertEquals("ravi.shop (Ravi Kumar)\n" + DEALER, ((TextView) r.findViewById(R.id.textUserName)).getText().toString());
        assertEquals("\u20b9 1200.00", ((TextView) r.findViewById(R.id.textamount)).getText().toString());
    }

    // --- steps

    /** Logs in, opens the home screen and clicks the grid item with that name; the screen it starts becomes the screen. */
    <T extends Activity> T fromHome(String mobile, Class<? extends Activity> home, int grid, String item, Class<T> type) {
        loginAs(mobile);
        Activity h = Robolectric.buildActivity(home).setup().get();
        settle();
        // The gridviewfloat grid lives in a dialog that the menu image opens; the other grids sit
        // on the home screen itself.
        if (grid == R.id.gridviewfloat) {
            h.findViewById(R.id.imagemenu).performClick();
            settle();
        }
        clickItem((GridView) (grid == R.id.gridviewfloat ? ShadowDialog.getLatestDialog().findViewById(grid) : h.findViewById(grid)), item);
        Intent next = shadowOf(h).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building the activity from the fired intent carries that intent's extras into the new
        // screen.
        T a = Robolectric.buildActivity(type, next).setup().get();
        screen = a;
        settle();
        return a;
    }

    <T extends Activity> T open(String mobile, Class<T> type) {
        loginAs(mobile);
        // Starts the screen straight after login, without going through a home screen or its
        // intent.
        T a = Robolectric.buildActivity(type).setup().get();
        screen = a;
        settle();
        return a;
    }

    static void clickItem(GridView g, String name) {
        // Each item view is made from the adapter and searched. The first one whose text matches
        // exactly is clicked, with its position used as both position and id.
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View v = g.getAdapter().getView(i, null, g);
            if (hasText(v, name)) {
                g.performItemClick(v, i, i);
                return;
            }
        }
        fail("no item " + name);
    }

    /**
     * Searches the view tree depth-first for a TextView whose whole text equals s.
     */
    private static boolean hasText(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    /** Requests amount from the parent (Cash Deposit into the parent's bank, at the Camp Branch). */
    void sendRequest(String amount) {
        Spinner banks = (Spinner) screen.findViewById(R.id.spinbanknam);
        waitFor(() -> banks.getAdapter() != null);
        select(R.id.spinprto, 1);
        // Picking the parent replaces the bank list with the parent's single bank, fills in its
        // name and account number, and relabels the UTR field as Branch Name.
        waitFor(() -> banks.getAdapter().getCount() == 1 && text(R.id.edtprbank).equals("Union Bank"));
        assertEquals("52010044556", text(R.id.edtpraccno));
        assertEquals("Branch Name", text(R.id.textutrref));
        type(R.id.edtprutrref, "Camp Branch");
        type(R.id.edtpramnt, amount);
        click(R.id.BTN_OK111);
    }

    /** The first row of a payment request list, bound. */
    View requestRow(int list) {
        RecyclerView rv = (RecyclerView) screen.findViewById(list);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter a = rv.getAdapter();
        // The holder is created and bound by hand for position 0, which gives the first row's view
        // without laying out the RecyclerView.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(0));
        a.bindViewHolder(h, 0);
        return h.itemView;
    }

    void neftImps(String sender, String name, String acc, String ifsc, String receiver, String amount, String remark) {
        type(R.id.mtedtsendermob, sender);
        type(R.id.mtedtaccname, name);
        type(R.id.mtedtaccno, acc);
        type(R.id.mtedtifsc, ifsc);
        type(R.id.mtedtreceivermob, receiver);
        type(R.id.mtedtamnt, amount);
        type(R.id.mtedtremark, remark);
    }

    void mmid(String sender, String name, String mmid, String receiver, String amount) {
        type(R.id.mmmidedtsendermob, sender);
        type(R.id.mmidedtaccname, name);
        type(R.id.mmidedtaccno, mmid);
        type(R.id.mmidedtreceivermob, receiver);
        type(R.id.mmidedtamnt, amount);
    }

    void select(int id, int pos) {
        ((Spinner) screen.findViewById(id)).setSelection(pos);
        settle();
    }

    void create(String mobile, String name) {
        type(R.id.rechedtmobile, mobile);
        type(R.id.rechedtamount, name);
        click(R.id.rechbtnproceed);
    }

    void transfer(String mobile, String amount) {
        type(R.id.rechedtmobile, mobile);
        type(R.id.rechedtamount, amount);
        click(R.id.rechbtnproceed);
    }

    /** Clicks CONFIRM on the confirm dialog and returns the text of the Info dialog that then holds part. */
    String confirm(String part) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is the confirm dialog.
        assertEquals("Confirm Details", text(d, R.id.textViewtitle1));
        press(d.findViewById(R.id.BTN_OK1));
        return info(part);
    }

    /** The text of a dialog shown since the last click that holds part. */
    String info(String part) {
        // Polls because the result comes after background work. Only dialogs shown since mark
        // count, and only their textViewmsg1 text.
        waitFor(() -> shown(part) != null);
        return shown(part);
    }

    private String shown(String part) {
        java.util.List<Dialog> l = ShadowDialog.getShownDialogs();
        // Starting at mark skips dialogs from earlier clicks, and the first match wins.
        for (int i = mark; i < l.size(); i++) {
            TextView t = (TextView) l.get(i).findViewById(R.id.textViewmsg1);
            if (t != null && t.getText().toString().contains(part)) return t.getText().toString();
        }
        return null;
    }

    /** Clicks the view and lets the work it starts run; a toast read after it is one that this showed. */
    void press(View v) {
        // Set before the click so that shown searches only the dialogs this click opens.
        mark = ShadowDialog.getShownDialogs().size();
        ShadowToast.reset();
        v.performClick();
        settle();
    }

    /** The row of the child picker that shows this mobile. */
    static View row(String mobile) {
        // Waits for the picker dialog and its list to be showing. Rows match by contains, and null
        // comes back when no row shows the mobile.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ListView01) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView01);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View v = l.getAdapter().getView(i, null, l);
            if (((TextView) v.findViewById(R.id.spinnerTarget1)).getText().toString().contains(mobile)) return v;
        }
        return null;
    }

    void assertTxn(String mobile, String type, String other, double amount) {
        Portal.Txn t = portal.transactionsOf(mobile).get(0);
        // Checks the newest transaction of mobile; the amount prints as a double, for example
        // 300.0.
        assertEquals(type + " " + other + " " + amount, t.type + " " + t.number + " " + t.amount);
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    void type(int id, String s) {
        ((EditText) screen.findViewById(id)).setText(s);
    }

    void click(int id) {
        // Goes through press so that every click moves mark and clears toasts.
        press(screen.findViewById(id));
    }
}
