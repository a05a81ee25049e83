/*
 * Adapts a list of Tickets to RecyclerView rows inflated from ticket_layout, writing each ticket's
 * number into its row. The list is held by reference, so its owner adds items and calls
 * notifyDataSetChanged, while getItemCount reports the list's current size.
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

public class TicketListAdapter extends RecyclerView.Adapter<TicketListAdapter.TicketListViewHolder> {

    LayoutInflater inflater;
    List<Tickets> ticketsList;
    Context context;

    /**
     * Keeps the caller's list object rather than a copy, and builds the inflater once from the
     * given context.
     */
    public TicketListAdapter(List<Tickets> list, Context context) {
        this.context = context;
        this.ticketsList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public TicketListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without adding it to the parent here.
        View v = inflater.inflate(R.layout.ticket_layout, parent, false);
        TicketListViewHolder viewHolder = new TicketListViewHolder(v);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(TicketListViewHolder holder, int position) {
        Tickets tickets = ticketsList.get(position);
        holder.ticketNumber.setText(tickets.getTicketNumber());
        // Stores the holder as the text view's tag so code holding only the view can reach its
        // holder.
        holder.ticketNumber.setTag(holder);

    }


    @Override
    public int getItemCount() {
        return ticketsList.size();
    }

    /**
     * A holder whose constructor finds adView in its view and loads an ad request that marks the
     * emulator as a test device.
     */
    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {
        public AdView mAdView;

        public ViewHolderAdMob(View view) {
            super(view);

            mAdView = (AdView) view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            mAdView.loadAd(adRequest);
        }
    }


    class TicketListViewHolder extends RecyclerView.ViewHolder {

        TextView ticketNumber, totalTicket, prize;
        public AdView mAdView;

        public TicketListViewHolder(View itemView) {
            super(itemView);

            ticketNumber = (TextView) itemView.findViewById(R.id.c_ticketNumber);
            totalTicket = (TextView) itemView.findViewById(R.id.c_totalTickets);
            prize = (TextView) itemView.findViewById(R.id.c_prize);
        }
    }

}
