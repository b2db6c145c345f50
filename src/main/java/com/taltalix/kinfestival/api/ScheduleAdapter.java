package com.taltalix.kinfestival.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taltalix.kinfestival.EventActivity;
import com.taltalix.kinfestival.FilmActivity;
import com.taltalix.kinfestival.JuryActivity;
import com.taltalix.kinfestival.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows a mixed list of film, hour, event, jury and sponsor rows, one card layout per row type,
 * and filters rows by typed text.
 */
@SuppressWarnings("unused")
public class ScheduleAdapter extends RecyclerView.Adapter implements Filterable {

    private Context context;
    /**
     * filteredItems starts as the very list passed in, so rows the caller adds later are shown. A
     * non-empty query replaces it with a new list, and an empty query points it back at items.
     */
    private List<ScheduleRow> items, filteredItems;

    public ScheduleAdapter(Context context, List<ScheduleRow> items) {
        this.context = context;
        this.items = items;
        filteredItems = this.items;
    }

    /**
     * Counts only the filtered rows, so the list shrinks while a query is active.
     */
    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    /**
     * Types 0 to 3 map to themselves; any other value, 4 included, becomes the sponsor type 4.
     */
    @Override
    public int getItemViewType(int i) {
        switch (filteredItems.get(i).getRowType()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 4;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createCardHolder.
        bindCard((CardHolder) holder, position);
    }

    /**
     * One holder class serves all five layouts. It looks up every id, so the fields of the other
     * card types stay null and binding may touch only those of the row's own type.
     */
    public class CardHolder extends RecyclerView.ViewHolder {

        //film card
        public TextView filmTitle, filmDirector, filmCountry, filmDuration;
        public ImageView filmThumbnail;
        //hour card
        public TextView hourText;
        //wrapper for every single type of card
        public LinearLayout cardLayout;
        //event card
        public TextView eventTitle, eventType, expertName;
        public ImageView eventThumbnail;
        //jury card
        public TextView juryCountry, juryName;
        public ImageView juryPhoto;
        //sponsor card
        public TextView sponsorName, sponsorType;
        public ImageView sponsorThumbnail;
        /**
         * Each holder keeps its own card views: the one its layout contains, null for the other
         * four.
         */
        private CardView filmCard, hourCard, eventCard, juryCard, sponsorCard;

        public CardHolder(View view) {
            super(view);
            //card container
            cardLayout = view.findViewById(R.id.card_linear_layout);
            //film fields
            filmTitle = view.findViewById(R.id.title);
            filmDirector = view.findViewById(R.id.director);
            filmCountry = view.findViewById(R.id.country);
            filmDuration = view.findViewById(R.id.duration);
            filmThumbnail = view.findViewById(R.id.thumbnail);
            //hour field
            hourText = view.findViewById(R.id.hour);
            //card views
            filmCard = view.findViewById(R.id.film_card);
            hourCard = view.findViewById(R.id.hour_card);
            //event fields
            eventTitle = view.findViewById(R.id.event_title);
            eventType = view.findViewById(R.id.event_type);
            expertName = view.findViewById(R.id.expert_name);
            eventThumbnail = view.findViewById(R.id.event_thumbnail);
            //card views
            eventCard = view.findViewById(R.id.event_card);
            //jury fields
            juryCountry = view.findViewById(R.id.jury_country);
            juryName = view.findViewById(R.id.jury_name);
            juryPhoto = view.findViewById(R.id.jury_photo);
            juryCard = view.findViewById(R.id.jury_card);
            //sponsor fields
            sponsorName = view.findViewById(R.id.sponsor_name);
            sponsorType = view.findViewById(R.id.sponsor_type);
            sponsorThumbnail = view.findViewById(R.id.sponsor_thumbnail);
            //card views
            sponsorCard = view.findViewById(R.id.sponsor_card);
        }

    }

    /**
     * Layout per type: 0 film, 1 hour, 2 event, 3 jury, 4 sponsor. Any other value returns null.
     */
    public CardHolder createCardHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_film, parent, false));
            case 1:
                return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_hour, parent, false));
            case 2:
                return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_event, parent, false));
            case 3:
                return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_jury, parent, false));
            case 4:
                return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_sponsor, parent, false));
        }
        return null;
    }

    /**
     * Binds the fields for the row's type, then sets the max elevation of the matching card field
     * to zero. Film, hour and event rows return before that when their card field is null.
     */
    public void bindCard(CardHolder holder, int position) {
        //get the item for binding
        final ScheduleRow row = filteredItems.get(position);
        //get the display metrics
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        //simple date format used here and by the parser in fragments
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yy HH:mm", Locale.getDefault());
        //CardView variable for setting zero elevation
        CardView cardView;
        //bind values to the card
        switch (filteredItems.get(position).getRowType()) {
            //bind on film card
            case 0:
                //input the data
                holder.filmTitle.setText(row.getEntry().getFilmTitle());
                holder.filmDirector.setText(row.getEntry().getDirector());
                holder.filmCountry.setText(row.getEntry().getCountry());
                holder.filmDuration.setText(row.getEntry().getDuration());
                // The height is 9/32 of the screen width, which is half the width at 16:9. For a
                // 1080 px wide screen, 9 * 1080 / 32 gives 303 after integer division.
                holder.filmThumbnail.getLayoutParams().height = 9 * metrics.widthPixels / 32;
                //thumbnail, loaded with Glide
                Glide.with(context).load(row.getEntry().getThumbnail()).apply(new RequestOptions().placeholder(new ColorDrawable(Color.LTGRAY))).into(holder.filmThumbnail);
                //film click listener
                View.OnClickListener filmClickListener = view -> {
                    //activity intent
                    Intent intent = new Intent(view.getContext(), FilmActivity.class);
                    //attach intent extra
                    intent.putExtra("id", row.getEntry().getId());
                    //starts activity
                    view.getContext().startActivity(intent);
                };
                //setup click listeners for the card
                holder.filmThumbnail.setOnClickListener(filmClickListener);
                // The thumbnail and the card area open the same detail screen, passing the entry
                // id as the "id" extra.
                holder.cardLayout.setOnClickListener(filmClickListener);
                //no card view found, nothing to adjust
                if (holder.filmCard == null)
                    return;
                //assign the CardView
                cardView = holder.filmCard;
                break;
            //bind on hour card
            case 1:
                //extract hour and minutes from date
                try {
                    // fullDate must follow "dd.MM.yy HH:mm", the pattern the schedule fragment
                    // also parses. If parsing fails, the hour text is left unchanged.
                    Date dateRepresentation = simpleDateFormat.parse(row.getEntry().getFullDate());
                    //input the hour and description
                    holder.hourText.setText(DateFormat.format("HH:mm", dateRepresentation) + " " + row.getEntry().getProgramDescription());
                } catch (ParseException e) {
                    //print stack to logcat
                    e.printStackTrace();
                }
                //no card view found, nothing to adjust
                if (holder.hourCard == null)
                    return;
                //assign the CardView
                cardView = holder.hourCard;
                break;
            //bind on event card
            case 2:
                //input the data
                holder.eventTitle.setText(row.getEntry().getEventTitle());
                holder.eventType.setText(row.getEntry().getEventType());
                holder.expertName.setText(row.getEntry().getExpertName());
                // Same 9/32-of-width height rule as the film thumbnail.
                holder.eventThumbnail.getLayoutParams().height = 9 * metrics.widthPixels / 32;
                //thumbnail, loaded with Glide
                Glide.with(context).load(row.getEntry().getEventThumbnail()).apply(new RequestOptions().placeholder(new ColorDrawable(Color.LTGRAY))).into(holder.eventThumbnail);
                //event click listener
                View.OnClickListener eventClickListener = view -> {
                    //activity intent
                    Intent intent = new Intent(view.getContext(), EventActivity.class);
                    //attach intent extra
                    intent.putExtra("id", row.getEntry().getId());
                    //starts activity
                    view.getContext().startActivity(intent);
                };
                //setup click listeners for the card
                holder.eventThumbnail.setOnClickListener(eventClickListener);
                holder.cardLayout.setOnClickListener(eventClickListener);
                //no card view found, nothing to adjust
                if (holder.eventCard == null)
                    return;
                //assign the CardView
                cardView = holder.eventCard;
                break;
            //bind on jury card
            case 3:
                //input the data
                holder.juryName.setText(row.getEntry().getJuryName());
                holder.juryCountry.setText(row.getEntry().getJuryCountry());
                holder.juryPhoto.getLayoutParams().height = 9 * metrics.widthPixels / 32;
                // photo, loaded with Glide
                Glide.with(context).load(row.getEntry().getJuryPhoto()).apply(new RequestOptions().placeholder(new ColorDrawable(Color.LTGRAY))).into(holder.juryPhoto);
                //jury member click listener
                View.OnClickListener juryClickListener = view -> {
                    //activity intent
                    Intent intent = new Intent(view.getContext(), JuryActivity.class);
                    //attach intent extra
                    intent.putExtra("id", row.getEntry().getId());
                    //starts activity
                    view.getContext().startActivity(intent);
                };
                //setup click listeners for the card
                holder.juryPhoto.setOnClickListener(juryClickListener);
                // A jury card opens JuryActivity with the same "id" extra that films and events
                // use.
                holder.cardLayout.setOnClickListener(juryClickListener);
                //assign the CardView
                cardView = holder.juryCard;
                break;
            //bind on sponsor card
            default:
                //input the data
                holder.sponsorName.setText(row.getEntry().getSponsorName());
                // Sponsor rows get no click listener.
                holder.sponsorType.setText(row.getEntry().getSponsorType());
                holder.sponsorThumbnail.getLayoutParams().height = 9 * metrics.widthPixels / 32;
                // thumbnail, loaded with Glide
                Glide.with(context).load(row.getEntry().getSponsorThumbnail()).apply(new RequestOptions().placeholder(new ColorDrawable(Color.LTGRAY))).into(holder.sponsorThumbnail);
                //assign the CardView
                cardView = holder.sponsorCard;
        }
        //set the elevation to zero
        cardView.setMaxCardElevation(0);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Every query scans items, not the current filtered list, so each search starts from
            // the full set. This runs on a worker thread, so filteredItems, which the list reads,
            // changes only in publishResults.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String text = charSequence.toString();
                List<ScheduleRow> results;
                //filter results with built in class
                if (text.isEmpty()) {
                    // An empty query restores the original list itself, not a copy.
                    results = items;
                } else {
                    ArrayList<ScheduleRow> filteredList = new ArrayList<>();
                    for (ScheduleRow row : items) {
                        // Type 0 rows match on film title or director. Every other row, hour rows
                        // included, matches on event title. Both sides are lowercased in the
                        // default locale, so matching ignores case.
                        if (row.getRowType() == 0) {
                            //match by title, and director
                            if (row.getEntry().getFilmTitle().toLowerCase().contains(text.toLowerCase()) ||
                                    row.getEntry().getDirector().toLowerCase().contains(text.toLowerCase())) {
                                filteredList.add(row);
                            }
                            //match event
                        } else {
                            //match by title
                            if (row.getEntry().getEventTitle().toLowerCase().contains(text.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                    }
                    results = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            @SuppressWarnings({"unchecked", "CastCanBeReplacedWithVariable"})
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast needs values to be an ArrayList. It is either a new ArrayList for a
                // query or the constructor's list for an empty one, and both fragments create that
                // list as an ArrayList.
                filteredItems = (ArrayList<ScheduleRow>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
