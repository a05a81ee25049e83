/*
 * Binds a list of ListLottery items to cards that show each lottery date. Tapping a card requests
 * an interstitial ad and at once opens WinnerReferralActivity for that lottery's id. The ad is
 * shown from its load callback, so it can appear after the winner screen has opened.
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

public class WinnerReferralListAdapter extends RecyclerView.Adapter<WinnerReferralListAdapter.WinnersCardViewHolder> {
    Context context;
    List<ListLottery> lotteryList;
    LayoutInflater inflater;
    private InterstitialAd interstitial;

    /**
     * Keeps a reference to the given list; getItemCount reads its current size.
     */
    public WinnerReferralListAdapter(List<ListLottery> loteries, Context mcontext) {
        this.context = mcontext;
        this.lotteryList = loteries;
        inflater = LayoutInflater.from(mcontext);
    }

    @Override
    public WinnersCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.prevlotterycards_layout, parent, false);
        WinnersCardViewHolder viewHolder = new WinnersCardViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(WinnersCardViewHolder holder, int position) {
        final ListLottery lottery = lotteryList.get(position);
        holder.lottery_date.setText(lottery.getLotteryDate());

        holder.lottery_date.setTag(holder);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new interstitial is built on every tap, replacing the one held in the field.
                interstitial = new InterstitialAd(context);
                interstitial.setAdUnitId(context.getString(R.string.admob_interstitial_id));

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);

                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (interstitial.isLoaded()) {
                            interstitial.show();
                        }
                    }
                });


                Intent intent = new Intent(context, WinnerReferralActivity.class);
                // NEW_TASK is required when starting an activity from a non-Activity context,
                // which the stored context may be.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The key must match the lotteryId extra read in WinnerReferralActivity.onCreate.
                intent.putExtra("lotteryId", lottery.getLotteryId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lotteryList.size();
    }


    /**
     * Holds the date TextView and the card of prevlotterycards_layout, looked up once per created
     * view.
     */
    class WinnersCardViewHolder extends RecyclerView.ViewHolder {
        TextView lottery_date;
        CardView card_lotteryList;

        public WinnersCardViewHolder(View itemView) {
            super(itemView);
            lottery_date = (TextView) itemView.findViewById(R.id.l_lottery_date);
            card_lotteryList = (CardView) itemView.findViewById(R.id.card_lotteryList);
        }
    }

}
