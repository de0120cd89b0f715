/*
 * Shows a list of Goods after one extra row at position 0 that uses its own layout. Every later
 * row shows a name, a description and a price. Position p greater than 0 shows goods.get(p - 1),
 * so adapter positions sit one ahead of list indexes. Goods rows share one GoodsClickListener
 * built around this adapter, which reaches the caller's ItemClickListener through the static
 * getters. The position-0 row gets no click handler here.
 */
package me.solvoro.album.mvp.adapter;

import listener.GoodsClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.annotation.NonNull;

import java.util.List;

import me.solvoro.album.R;
import me.solvoro.album.bean.Goods;

public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<Goods> goods;
    public ItemClickListener itemClickListener;

    public GoodsAdapter(Context context,List<Goods> goods){
        this.context = context;
        this.goods = goods;

    }

    public View.OnClickListener clickHandler = new GoodsClickListener(this);

    public static View.OnClickListener getClickHandler(GoodsAdapter adapter) {
        return adapter.clickHandler;
    }

    public static ItemClickListener getItemClickListener(GoodsAdapter adapter) {
        return adapter.itemClickListener;
    }

    // 第0项为单独布局,其后为商品
    @Override
    public int getItemCount() {
        // Because of the extra row, the count is at least 1, even when the goods list is empty.
        return goods.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            // Type 1 marks the position-0 row. Every other row falls back to RecyclerView's
            // default type 0, which onCreateViewHolder maps to GoodsHolder.
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 holds a FooterHolder with nothing to bind. The cast below holds because every
        // other position has the default type.
        if(position > 0){
            final Goods item = goods.get(position - 1);
            GoodsHolder goodsHolder = (GoodsHolder)holder;
            // The price is inserted after a yen sign in its string form, so 9.9 shows as ¥9.9.
            goodsHolder.textViewPrice.setText(String.format("¥%s", item.getPrice()));
            goodsHolder.textViewName.setText(item.getName());
            goodsHolder.textViewDesc.setText(item.getContent());
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 1){
            return new FooterHolder(LayoutInflater.from(context).inflate(R.layout.view_goods_footer_item, parent, false));
        }
        return new GoodsHolder(LayoutInflater.from(context).inflate(R.layout.view_goods_item, parent, false));
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class GoodsHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_name)
        public TextView textViewName;
        @BindView(R.id.tv_desc)
        public TextView textViewDesc;
        @BindView(R.id.tv_price)
        public TextView textViewPrice;

        public GoodsHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            itemView.setOnClickListener(clickHandler);
        }

    }

    public class FooterHolder extends RecyclerView.ViewHolder{
        public FooterHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v);
    }
}
