/*
 * Supplies a RecyclerView with one card per entry of a fixed in-code array of date labels, setting
 * each label into the l_lottery_date view. All labels share one click listener that opens
 * TicketActivity with FLAG_ACTIVITY_CLEAR_TOP, and each label stores its view holder as its tag.
 */
package ixvalin.corporate1.co.in;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LotteryCardAdapter extends RecyclerView.Adapter<LotteryCardAdapter.LotteryCardViewHolder> {
    Context context;
    LayoutInflater inflater;
    /**
     * Fixed data: getItemCount returns its length (4), so positions 0 to 3 index it directly in
     * onBindViewHolder.
     */
    String[] names ={"11-11-2016 (3)","15-11-2016 (1)","17-11-2016 (2)","21-11-2016 (6)"};

    public LotteryCardAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public LotteryCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.prevlotterycards_layout,parent,false);
        LotteryCardViewHolder viewHolder = new LotteryCardViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LotteryCardViewHolder holder, int position) {
        holder.name.setText(names[position]);
        holder.name.setOnClickListener(clickListener);
        // The holder saved here is read back in the shared listener, but the intent it builds has
        // no extras, so every card opens TicketActivity the same way.
        holder.name.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    View.OnClickListener clickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LotteryCardViewHolder vHolder =(LotteryCardViewHolder)v.getTag();
            vHolder.getPosition();

            Intent intent = new Intent(context, TicketActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    };

    class LotteryCardViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        public LotteryCardViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.l_lottery_date);
        }
    }
}
