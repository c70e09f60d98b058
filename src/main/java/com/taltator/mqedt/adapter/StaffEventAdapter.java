/*
 * Fills rows for staff events through the TZCommonAdapter convert hook, showing the case number,
 * date and a state label with a state-specific background. Clicking a row opens one of two
 * screens, chosen by the event's state, and passes the event itself as the "event" extra.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.Event;
import com.taltator.mqedt.model.EventState;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.view.StaffEventDetailActivity;
import com.taltator.mqedt.view.StaffEventForwardActivity;

import java.util.List;

public class StaffEventAdapter extends TZCommonAdapter<Event> {
    
    private Context          context;
    /**
     * Shared by every row's click listener and overwritten on each click before it is used, so its
     * initial value never decides the target screen.
     */
    private Class<?>         toClass     = StaffEventDetailActivity.class;
    
    public StaffEventAdapter(Context context, List<Event> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }
    
    @Override
    public void convert(TZViewHolder holder, final Event event, int position) {
        // Placeholder text shown while the event has no case number.
        String eventNO = "(尚未建立案卷编号)";
        if (event.getEventNO() != null) {
            eventNO = event.getEventNO();
        }
        holder.setText(R.id.tvEventNO, eventNO);
        holder.setText(R.id.tvEventDate, event.getEventDateStr());
        holder.setText(R.id.tvEventState, event.getEventState().getStateName());
        holder.setBackgroundRes(R.id.tvEventState, event.getEventState()
                .getStateIco());
        holder.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Events in state SUBIMT open the detail screen; every other state opens the
                // forward screen.
                if (event.getEventState() == EventState.SUBIMT) {
                    toClass = StaffEventDetailActivity.class;
                } else {
                    toClass = StaffEventForwardActivity.class;
                }
                Intent intent = new Intent (context ,toClass);
                intent.putExtra("event", event);
                context.startActivity(intent);
            }
        });
        
    }
}
