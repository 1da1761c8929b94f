/*
 * Binds a list of PaymentRequestListModel records to rows of the request_row layout in a
 * RecyclerView. The adapter keeps the list reference it was given and reads it on every bind, so
 * changes to that list show only after the caller notifies the adapter. Each bind copies the
 * model's string fields into the row's text views and turns the created date into a dd/MM/yyyy
 * HH:mm:ss string. It also picks a status icon from the payment status code.
 */
package com.lanralor.multiecrecharge.iciciloadmoney;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanralor.multiecrecharge.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PaymentRequestListAdapter extends RecyclerView.Adapter<PaymentRequestListAdapter.CreditHolder> {

    /**
     * The caller's list is held directly, not copied; a null list gives zero rows.
     */
    List<PaymentRequestListModel> requestList;
    String TAG="CreditListAdapter";
    Context context;

    /**
     * Looks up the row's views once per inflated row, so binding reuses them instead of searching
     * the layout again.
     */
    public class CreditHolder extends RecyclerView.ViewHolder {

        private TextView tv_username,tv_payment_type,tv_childbankname,tv_childbankacc,tv_date,tv_rechargeId,tv_txn,tv_remark,tv_amount,tv_i,tv_appamt1,tv_outst1 ;
        private ImageView imageView;

        public CreditHolder(@NonNull View itemView) {
            super(itemView);

            tv_username=(TextView)itemView.findViewById(R.id.tv_username1);
            tv_payment_type=(TextView)itemView.findViewById(R.id.tv_payment_type1);
            tv_childbankname=(TextView)itemView.findViewById(R.id.tv_childbanknm1);
            tv_childbankacc=(TextView)itemView.findViewById(R.id.tv_childbankacc1);
            tv_rechargeId=(TextView)itemView.findViewById(R.id.tv_rechargeId1);
            tv_txn=(TextView)itemView.findViewById(R.id.tv_txn1);
            tv_remark=(TextView)itemView.findViewById(R.id.tv_remark1);
            tv_amount=(TextView)itemView.findViewById(R.id.tv_amount);
            tv_i=(TextView)itemView.findViewById(R.id.tv_i);
            tv_date=(TextView)itemView.findViewById(R.id.tv_date1);
            tv_appamt1=(TextView)itemView.findViewById(R.id.tv_appamt1);
            tv_outst1=(TextView)itemView.findViewById(R.id.tv_outst1);


            imageView=(ImageView)itemView.findViewById(R.id.iv_status);
        }

    }



    public PaymentRequestListAdapter(List<PaymentRequestListModel> requestList, Context context) {
        this.requestList = requestList;
        this.context = context;
    }


    @NonNull
    @Override
    public CreditHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.request_row,null );
        return new CreditHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull CreditHolder creditHolder, int i) {

        // Every value read here is passed through toString(), so each of these model fields must
        // be non-null when the row is bound.
        PaymentRequestListModel model=requestList.get(i);
        String serialNumber =model.getI().toString();
        String childAccount=model.getChildAccountNo().toString();
        String childBankName=model.getChildBankName().toString();

        String parentBankDetails =model.getParentBankDetails().toString();
        String paymentType =model.getPaymentType().toString();
        String transferId=model.getTransferId().toString();

        String remark=model.getRemark().toString();

        // Takes characters 6 through 18 of CreatedDate as a 13-digit millisecond count. For an
        // input such as "/Date(0000000000042)/", this yields "0000000000042", which parses to 42
        // ms after the epoch. A shorter string throws StringIndexOutOfBoundsException, and
        // non-digits throw NumberFormatException.
        String longtt = model.getCreatedDate().toString().substring(6,19);
        long timestamp = Long.parseLong(longtt);

        // Formats in the device's default time zone with 24-hour time.
        java.text.DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date_s = new Date(timestamp);
        String date_e = df.format(date_s).toString();

        String amount =model.getAmount().toString();
        String Status =model.getPaymetStatus().toString();

        // The first label shows the parent bank details upper-cased. The payment type appears
        // twice, once upper-cased and once as given.
        creditHolder.tv_username.setText(parentBankDetails.toUpperCase());
        creditHolder.tv_payment_type.setText(paymentType.toUpperCase());
        creditHolder.tv_rechargeId.setText(transferId);
        creditHolder.tv_txn.setText(paymentType);
        creditHolder.tv_remark.setText(remark);
        creditHolder.tv_amount.setText(amount);
        creditHolder.tv_i.setText(serialNumber);
        creditHolder.tv_date.setText(date_e);
        creditHolder.tv_childbankacc.setText(childAccount);
        creditHolder.tv_childbankname.setText(childBankName);
        creditHolder.tv_appamt1.setText(""+model.getApproveAmount().toString());

        creditHolder.tv_outst1.setText(""+model.getOutstanding().toString());


        // Status codes map to icons: "1" rejected, "3" colltfr, "4" collected, "5" collpartfr. Any
        // other value, including "2", shows the requested icon.
        if(Status.equalsIgnoreCase("1")){
            creditHolder.imageView.setBackgroundResource(R.drawable.rejected);
        }
        else if(Status.equalsIgnoreCase("3")) {
            creditHolder.imageView.setBackgroundResource(R.drawable.colltfr);
        }
        else if(Status.equalsIgnoreCase("4")) {
            creditHolder.imageView.setBackgroundResource(R.drawable.collected);
        }
        else if(Status.equalsIgnoreCase("5")) {
            creditHolder.imageView.setBackgroundResource(R.drawable.collpartfr);
        }
        else
        {
            creditHolder.imageView.setBackgroundResource(R.drawable.requested);
        }

    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return  (requestList!=null)? requestList.size():0;
    }




}
