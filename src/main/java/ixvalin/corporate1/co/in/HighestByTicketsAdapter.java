/*
 * Binds leaderboard rows into RecyclerView items, using the same item layout and labels as
 * HighestByReferralAdapter: name, city, rank and ticket count. The list is held by reference, so
 * the activity owning it mutates the list and then notifies the adapter. onCreateViewHolder always
 * returns a TicketListViewHolder; the nested ViewHolderAdMob loads a banner ad with the emulator
 * registered as a test device.
 */
package ixvalin.corporate1.co.in;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class HighestByTicketsAdapter extends RecyclerView.Adapter<HighestByTicketsAdapter.TicketListViewHolder>{

    LayoutInflater inflater;
    /**
     * Owned and changed by the activity; the adapter only reads it.
     */
    List<ListHighestByTickets> listHighestByTickets;
    Context context;

    public HighestByTicketsAdapter(List<ListHighestByTickets> ticketses, Context context) {
        this.context = context;
        this.listHighestByTickets = ticketses;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public HighestByTicketsAdapter.TicketListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent
        // still supplies the layout params.
        View v = inflater.inflate(R.layout.highest_by_tickets_layout, parent, false);
        TicketListViewHolder viewHolder = new TicketListViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HighestByTicketsAdapter.TicketListViewHolder holder, int position) {
        ListHighestByTickets tickets = listHighestByTickets.get(position);
        holder.name.setText("Name : "+tickets.getName());
        holder.city.setText("City: "+tickets.getCity());
        holder.rank.setText("Rank : "+tickets.getRank());
        // The int count is joined to its label, e.g. 7 gives "Tickets : 7".
        holder.totalTicket.setText("Tickets : "+tickets.getTotalTickets());

    }

    @Override
    public int getItemCount() {
        // The live size of the shared list, so clearing it and then notifying shows zero rows.
        return listHighestByTickets.size();
    }


    class TicketListViewHolder extends RecyclerView.ViewHolder{
        TextView name, rank, totalTicket, city;
        TextView sno;

        public AdView mAdView;
        /**
         * Views are looked up once per holder so that binding does not call findViewById again.
         */
        public TicketListViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.t_name);
            city = (TextView) itemView.findViewById(R.id.t_city);
            rank = (TextView) itemView.findViewById(R.id.t_rank);
            totalTicket = (TextView) itemView.findViewById(R.id.t_tickets);
        }
    }
    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {
        public AdView mAdView;
        /**
         * The banner loads as soon as the holder is constructed, not when it is bound.
         */
        public ViewHolderAdMob(View view) {
            super(view);
            mAdView = (AdView) view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            mAdView.loadAd(adRequest);
        }
    }
}
