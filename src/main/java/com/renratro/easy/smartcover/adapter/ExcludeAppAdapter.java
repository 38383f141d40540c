/*
 * Backs a list of apps, each row showing a name, a checkbox and an icon, and marks the rows whose
 * package is stored as excluded. For each SysListVO, getView reads a string from a preferences
 * file named after vo.getValue(), under that same key; the value "ExcludeList" turns the name red
 * and checks the box. The icon is filled in by a LoadView task, which applies it only if the row's
 * image view still carries the same position tag. Selection is kept separately in
 * isCheckedConfirm, one flag per item; the drawn checkbox follows the preference, not these flags.
 */
package com.renratro.easy.smartcover.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.easy.smartcover.R;
import com.renratro.easy.smartcover.vo.SysListVO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ExcludeAppAdapter extends ArrayAdapter<SysListVO> implements View.OnClickListener{

    private int layout;
	private LayoutInflater inf;
	/**
	 * Reassigned on every getView call, so these fields only ever refer to the row bound most
	 * recently.
	 */
	private ImageView imgSubApp;
    private TextView textViewAppname;
    private CheckBox checkBoxKill;
	private ArrayList<SysListVO> listVo;
	private Context mContext;
	private ViewHolder viewHolder = null;
    /**
     * Sized to listVo when the adapter is built and never resized, so every position passed to
     * setChecked or getChecked must stay below that count.
     */
    public boolean[] isCheckedConfirm;
	
	public ExcludeAppAdapter(Context context, int layout, ArrayList<SysListVO> listVo) {
		super(context, layout, listVo);
		mContext = context;
		this.layout = layout;
		this.listVo = listVo;
		this.isCheckedConfirm = new boolean[listVo.size()];
		this.inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Stored on each inflated row with setTag, so a recycled row's views come back without a fresh
	 * lookup. cBox is the same checkBoxKill view that getView also looks up directly.
	 */
	class ViewHolder {
        private CheckBox cBox = null;
        private TextView tView = null;
    }

    /**
     * Flips one flag, for example from false to true on the first call and back on the second; it
     * does not redraw the row.
     */
    public void setChecked(int position){
        this.isCheckedConfirm[position] = !this.isCheckedConfirm[position];
    }
	
	@Override
	public SysListVO getItem(int position){
		return  listVo.get(position);
	}
	
	@Override
	public int getCount(){
		return  listVo.size();
	}

	@Override
	public long getItemId(int position){
		return position;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent){
    	try {
				if(convertView == null){
					convertView = inf.inflate(layout, null);
					viewHolder = new ViewHolder();
		            viewHolder.cBox = (CheckBox) convertView.findViewById(R.id.checkBoxKill);
		            viewHolder.tView = (TextView) convertView.findViewById(R.id.textViewAppname);
		            convertView.setTag(viewHolder);
                }else{
                    viewHolder = (ViewHolder) convertView.getTag();
                }
		      
		        imgSubApp       = (ImageView) convertView.findViewById(R.id.imgSubApp);
				textViewAppname = (TextView)  convertView.findViewById(R.id.textViewAppname);
				checkBoxKill    = (CheckBox)  convertView.findViewById(R.id.checkBoxKill);
			
				// These position tags let LoadView check that the row still shows this item when
				// its icon arrives.
				imgSubApp		.setTag(position);
				// A recycled row drops the previous app's icon; LoadView sets this one's.
				imgSubApp		.setImageDrawable(null);
				textViewAppname	.setTag(position);
				checkBoxKill	.setTag(position);
				// Together with setFocusable(false) below, this keeps the box from taking the
				// row's tap or focus, so its state is set only from the preference.
				checkBoxKill	.setClickable(false);
				
                final SysListVO	vo = listVo.get(position);
                //custom checkbox
                viewHolder.cBox.setFocusable(false);
                
                textViewAppname		.setText(vo.getName());
                
                // getPreferences returns an empty string when nothing is stored, which falls
                // through to the plain branch.
                if("ExcludeList".equals(getPreferences(vo.getValue()))){
					textViewAppname	.setTextColor(mContext.getResources().getColor(R.color.panel_color_red_nor));
					
                    checkBoxKill	.setChecked(true);
                    viewHolder.cBox.setChecked(true);
                    
					new LoadView(mContext, vo.getValue(), imgSubApp).execute(position);
				}else {
					textViewAppname	.setTextColor(mContext.getResources().getColor(R.color.cus_root));
					
                    checkBoxKill	.setChecked(false);
                    
					new LoadView(mContext, vo.getValue(), imgSubApp).execute(position);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Sets every flag to the same value; for example, true over three items makes getChecked()
     * return [0, 1, 2].
     */
    public void setAllChecked(boolean isChecked){
        int tempSize = isCheckedConfirm.length;
        for(int i = 0; i<tempSize;i++){
            this.isCheckedConfirm[i] = isChecked;
        }
    }

    public boolean getChecked(int position) {
        return isCheckedConfirm[position];
    }

    /**
     * Returns the positions of the set flags in ascending order, or an empty list when none are
     * set.
     */
    public ArrayList<Integer> getChecked() {
        int tempSize = isCheckedConfirm.length;
        ArrayList<Integer> mArrayList = new ArrayList<Integer>();
        for(int i = 0; i< tempSize; i++){
            if(isCheckedConfirm[i]){
                mArrayList.add(i);
            }
        }
        return mArrayList;
    }

    @Override
	public void onClick(View v){
    }
    
    /**
     * Each package has its own preferences file, named after the package, with the value stored
     * under the same name as its key; it returns an empty string when nothing is stored.
     */
    private String getPreferences(String writePkgName){
        return mContext.getSharedPreferences(writePkgName, Context.MODE_PRIVATE).getString(writePkgName, "");
    }
    
    /**
     * doInBackground only records the position; the icon lookup happens in onPostExecute on the UI
     * thread. The weak reference lets a discarded row's view be collected before the task ends.
     */
    public class LoadView extends AsyncTask<Integer, Void, TextView>{
        private final WeakReference<ImageView> img;
        private int imgPos;
        private String pkgNm;
        private Context context;
        
        public LoadView(Context context, String pkgNm, ImageView img){
            this.context = context;
            this.pkgNm	 = pkgNm;
            this.img	 = new WeakReference<ImageView>(img);
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }
        
        @Override
        protected TextView doInBackground(Integer... pos){
            try {
                this.imgPos   = pos[0];
            } catch (Exception e) {
            	e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(TextView result){
            try {
                if(img != null && img.get() != null){
                    // If the row was rebound to another position in the meantime, the tags differ
                    // and the icon is skipped. getApplicationIcon throws for an unknown package,
                    // which is caught and leaves the icon empty.
                    if(img.get().getTag() != null && Integer.valueOf(img.get().getTag().toString()) == imgPos){
                        img.get().setImageDrawable(context.getPackageManager().getApplicationIcon(pkgNm));
                    }
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
