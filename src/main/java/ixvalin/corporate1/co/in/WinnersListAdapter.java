/*
 * FEEDS A RECYCLERVIEW WITH ONE CARD PER LISTLOTTERY ENTRY, SHOWING ITS DATE. ONCREATEVIEWHOLDER
 * INFLATES THE CARD LAYOUT AND THE VIEWHOLDER LOOKS UP ITS VIEWS ONCE, THEN ONBINDVIEWHOLDER FILLS
 * THE DATE AND ATTACHES A TAP HANDLER. A TAP REQUESTS AN INTERSTITIAL AD, SHOWN WHEN IT FINISHES
 * LOADING, AND AT ONCE OPENS WINNERACTIVITY WITH THE LOTTERY'S ID.
 */
package ixvalin.corporate1.co.in;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class WinnersListAdapter extends RecyclerView.Adapter<WinnersListAdapter.WinnersCardViewHolder> {

    /*WE NEED DECLARE SOME VARIABLE TO BUILD ADAPTER AND INFLATE OUR LAYOUTS*/
    Context context;
    LayoutInflater inflater; //READY O LAYOUT FOR DISPLAY
    //WE NEED A LIST TO POPULATE RECYCLERVIEW
    List<ListLottery> lotteryList;
    /**
     * HOLDS THE AD CREATED BY THE LATEST CARD TAP, AND THE LOAD LISTENER READS THIS FIELD WHEN THE
     * AD ARRIVES.
     */
    private InterstitialAd interstitial;

    //TO BUILD OUR ADAPTER WE NEED USUALLY CONTEXT AND LIST, OUR ADAPTER REQUIRE LAYOUT INFLATER
    public WinnersListAdapter(List <ListLottery> loteries, Context context){

        this.context = context; lotteryList = loteries; inflater = LayoutInflater.from(context);

    }

    @Override
    public WinnersCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // FALSE LETS THE PARENT SUPPLY LAYOUT PARAMS WHILE RECYCLERVIEW ATTACHES THE VIEW ITSELF.
        View v = inflater.inflate(R.layout.prevlotterycards_layout, parent, false); //XML FILE

        WinnersCardViewHolder viewHolder = new WinnersCardViewHolder(v);  //CALL CLASS VIEWHOLDER
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final WinnersCardViewHolder holder, int position) {
        // FINAL SO THE CLICK LISTENER KEEPS THIS POSITION'S ITEM, E.G. POSITION 0 OPENS THE FIRST
        // LIST ENTRY.
        final ListLottery lottery = lotteryList.get(position);
        holder.lottery_date.setText(lottery.getLotteryDate());
        holder.lottery_date.setTag(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Interstitial Advertisement
                interstitial = new InterstitialAd(context);
                interstitial.setAdUnitId(context.getString(R.string.admob_interstitial_id));
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
                // LOADING IS ASYNCHRONOUS, SO THE AD IS SHOWN ONLY FROM THIS CALLBACK ONCE IT IS
                // READY.
                interstitial.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {
                        if (interstitial.isLoaded()) {
                            interstitial.show();
                        }

                    }
                });
                // THE ACTIVITY STARTS WITHOUT WAITING FOR THE AD, SO THE AD MAY APPEAR OVER IT.
                Intent intent = new Intent(context,WinnerActivity.class);
                // NEEDED WHEN THE CONTEXT IS NOT AN ACTIVITY, WHICH CANNOT START ONE OTHERWISE.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // THE RECEIVER MUST READ THE ID WITH THIS SAME KEY STRING.
                intent.putExtra("lotteryId",lottery.getLotteryId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // ONE CARD PER ENTRY, AND AN EMPTY LIST SHOWS NO CARDS.
        return lotteryList.size();
    }

     class WinnersCardViewHolder extends RecyclerView.ViewHolder {

        TextView lottery_date;
        CardView card_lotteryList;

        public WinnersCardViewHolder(View itemView) {
            super(itemView);
            // LOOKED UP ONCE PER HOLDER SO EACH REBIND REUSES THE VIEW.
            lottery_date = (TextView)itemView.findViewById(R.id.l_lottery_date);
            card_lotteryList = (CardView)itemView.findViewById(R.id.card_lotteryList);
        }
    }
}
