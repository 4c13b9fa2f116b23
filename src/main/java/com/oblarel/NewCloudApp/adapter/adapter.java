/*
 * Groups two ListView adapters for the SwipeMenuListView library that show ReceiveInfo addresses
 * with name, phone, address and a default marker. AddressAdapter turns swiping off and ticks the
 * checkbox of the address whose receiveId equals the static selectedId. ManageAddressAdapter turns
 * swiping on for every row and has no checkbox. Both reuse row views through a holder stored as
 * the view's tag, refresh the holder's position in every getView call, and report clicks to an
 * ItemSelectListener with that stored position.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.javabean.ReceiveInfo;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.List;

/**
 * 收货地址管理列表的adapter
 * 修改删除地址 地址管理模块中
 */
public class adapter {



    public static class AddressAdapter extends BaseSwipListAdapter {
        ItemSelectListener listener;
        Context context;
        List<ReceiveInfo> addresses;//装所有地址

        LayoutInflater inflater;
        /**
         * Static, so it is shared by every AddressAdapter instance and outlives any one of them.
         * It is compared as text with receiveId: 12 matches a receiveId of "12", and the default
         * -1 matches only "-1".
         */
        public static int selectedId = -1;

        public AddressAdapter(Context context, List<ReceiveInfo> addresses) {
            this.context = context;
            this.addresses = addresses;
            inflater = LayoutInflater.from(this.context);
        }

        //告诉swipemenulistview不执行swipe
        @Override
        public boolean getSwipEnableByPosition(int position) {
            // Returns false for every position, so no address row in this list can be swiped.
            return false;
        }

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return getAddress(position);
        }

        public ReceiveInfo getAddress(int position) {
            return addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes whenever the list is reordered or
            // shortened.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.addresslist_item_finish, parent, false);
                // The holder's constructor calls setTag(this), so the getTag on the next line
                // returns the holder for both new and recycled views.
                holder = new AddressHolder(convertView, listener, position);
            }
            holder = (AddressHolder) convertView.getTag();

            // A recycled view still shows the previous row's marker and tick, so both are cleared
            // before this row's data may set them again.
            holder.defaultText.setText("");//保证每个item里的单选框和默认字段恢复初始状态
            // onClick reports this stored field rather than looking the position up, so it has to
            // be updated on every reuse.
            holder.position = position;
            holder.checkBox.setChecked(false);

            ReceiveInfo receiveInfo = addresses.get(position);
            holder.name.setText(receiveInfo.getName());
            holder.phone.setText(receiveInfo.getPhone());
            holder.address.setText(receiveInfo.getAddress());
            // isDefault is null-checked here, but getReceiveId below must not be null.
            if (receiveInfo.getIsDefault() != null && receiveInfo.getIsDefault().equals("1")) {
                holder.defaultText.setText("[默认]");
            }
            if (receiveInfo.getReceiveId().equals(selectedId + "")) {
                holder.checkBox.setChecked(true);
            }
            return convertView;
        }

        public void setListener(ItemSelectListener listener) {
            this.listener = listener;
        }


        class AddressHolder implements View.OnClickListener {

            int position;
            TextView name;
            TextView phone;
            TextView address;
            TextView defaultText;
            CheckBox checkBox;
            ItemSelectListener listener;

            public AddressHolder(View itemView, ItemSelectListener listener, int position) {
                this.name = (TextView) itemView.findViewById(R.id.addressitem_finish_name);
                this.phone = (TextView) itemView.findViewById(R.id.addressitem_finish_phone);
                this.address = (TextView) itemView.findViewById(R.id.addressitem_finish_address);
                this.defaultText = (TextView) itemView.findViewById(R.id.addressitem_finish_default);
                this.checkBox = (CheckBox) itemView.findViewById(R.id.addressitem_finish_check);
                this.listener = listener;
                this.position = position;
                itemView.setOnClickListener(this);
                // The row and the checkbox report the same position, so the listener tells them
                // apart by the clicked view.
                checkBox.setOnClickListener(this);
                itemView.setTag(this);
            }

            @Override
            public void onClick(View v) {
                // A null listener means the click is ignored. The listener is copied when the
                // holder is made, so later setListener calls do not reach existing rows.
                if (listener != null) {
                    listener.setOnItemClickListener(v, position);
                }
            }
        }
    }

    public static class ManageAddressAdapter extends BaseSwipListAdapter {


        ItemSelectListener listener;
        Context context;
        List<ReceiveInfo> addresses;//装所有地址
        LayoutInflater inflater;

        public ManageAddressAdapter(Context context, List<ReceiveInfo> addresses) {
            this.context = context;
            this.addresses = addresses;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public boolean getSwipEnableByPosition(int i) {
            // Returns true for every position, so every address row in this list can be swiped.
            return true;
        }

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return getAddress(position);
        }

        public ReceiveInfo getAddress(int position) {
            return addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ManageAddressHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.addresslist_item_edit, parent, false);
                holder = new ManageAddressHolder(convertView, listener, position);
            }
            // The same tag lookup as in AddressAdapter works because ManageAddressHolder also sets
            // itself as the view's tag in its constructor.
            holder = (ManageAddressHolder) convertView.getTag();

            //保证item里的默认字段恢复初始状态
            holder.defaultText.setText("");
            // Keeps the position reported on click in step with the row this recycled view now
            // shows.
            holder.position = position;

            ReceiveInfo receiveInfo = addresses.get(position);
            holder.name.setText(receiveInfo.getName());
            holder.phone.setText(receiveInfo.getPhone());
            holder.address.setText(receiveInfo.getAddress());
            if (receiveInfo.getIsDefault() != null && receiveInfo.getIsDefault().equals("1")) {
                holder.defaultText.setText("[默认]");
            }
            return convertView;
        }


        /**
         * 地址管理页面的地址列表的holder
         */
        class ManageAddressHolder implements View.OnClickListener {
            int position;
            TextView name;
            TextView phone;
            TextView address;
            TextView defaultText;
            ItemSelectListener listener;

            public ManageAddressHolder(View itemView, ItemSelectListener listener, int position) {
                this.name = (TextView) itemView.findViewById(R.id.addressitem_edit_name);
                this.phone = (TextView) itemView.findViewById(R.id.addressitem_edit_phone);
                this.address = (TextView) itemView.findViewById(R.id.addressitem_edit_address);
                this.defaultText = (TextView) itemView.findViewById(R.id.addressitem_edit_default);
                this.listener = listener;
                this.position = position;
                itemView.setOnClickListener(this);
                itemView.setTag(this);
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is the one stored at the last getView for this view; a null
                    // listener drops the click.
                    listener.setOnItemClickListener(v, position);
                }
            }
        }

        public void setListener(ItemSelectListener listener) {
            this.listener = listener;
        }
    }

}
