/*
 * Shows each SeenBy row's user in the platform activity_list_item layout, with the name in text1
 * and the thumbnail, loaded by Glide, in icon.
 */
package com.devlomi.fireapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.devlomi.fireapp.model.realms.SeenBy
import io.realm.RealmResults

/** The seen-by list: each viewer's photo and name, following the live list. */
class SeenByAdapter(private val viewers: RealmResults<SeenBy>, host: SeenByHost) : RecyclerView.Adapter<SeenByAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    init {
        /**
         * Any change to the results redraws the whole list rather than single rows.
         */
        viewers.addChangeListener { notifyDataSetChanged() }
    }

    override fun getItemCount() = viewers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.activity_list_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = viewers[position].user
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = user.properUserName
        // Glide ties the load to the row's view, so a recycled row's older load is replaced.
        Glide.with(holder.itemView).load(user.thumbImg).into(holder.itemView.findViewById<ImageView>(android.R.id.icon))
    }
}
