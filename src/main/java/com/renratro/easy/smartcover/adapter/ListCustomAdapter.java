/*
 * Backs a list of rows labelled with names such as Used, Free, Buffers, Cached or Swapcached,
 * where each SysListVO carries a label, a size in kilobytes and an importance text. getView fills
 * the three texts, resets them to the base colour and starts a LoadView task. On the UI thread,
 * that task recolours the row according to its label, but only if the title view still carries the
 * same position tag.
 */
package com.renratro.easy.smartcover.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renratro.easy.smartcover.R;
import com.renratro.easy.smartcover.util.Tools;
import com.renratro.easy.smartcover.vo.SysListVO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ListCustomAdapter extends BaseAdapter{
    private int layout;
	private LayoutInflater inf;
    /**
     * Rebound on every getView call; LoadView keeps the title weakly and the two count views as
     * plain references.
     */
    private TextView tvTitle, tvUsageNumber, tvUsagePercent;
    public boolean mIsScrolling = false;
	private ArrayList<SysListVO> listVo;
	private Context mcontext;
	
	public ListCustomAdapter(Context context, int layout, ArrayList<SysListVO> listVo) {
		mcontext = context;
		this.layout = layout;
		this.listVo = listVo;
		this.inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount(){
		return  listVo.size();
	}
	@Override
	public Object getItem(int position){
		return listVo.get(position);
	}
	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// No holder is used here, so the three views are looked up on every call.
		if(convertView == null){
			convertView = inf.inflate(layout, null);
        }
		
		tvTitle        = (TextView) convertView.findViewById(R.id.tvTitle);
		tvUsageNumber  = (TextView) convertView.findViewById(R.id.tvUsageNumber);
		tvUsagePercent = (TextView) convertView.findViewById(R.id.tvUsagePercent);
			
		tvTitle		.setTag(position);
		// A recycled row starts again from the layout's colour; LoadView recolours it below.
		int plain = mcontext.getResources().getColor(R.color.cus_root);
		tvTitle.setTextColor(plain);
		tvUsageNumber.setTextColor(plain);
		tvUsagePercent.setTextColor(plain);
		
        final SysListVO	vo = listVo.get(position);
        
        tvTitle		   .setText(vo.getName());
        // value is in kilobytes; multiply as long to avoid int overflow
        tvUsageNumber  .setText(Tools.getByteToGigaFormatSize(Integer.parseInt(vo.getValue()) * 1024L));
        tvUsagePercent .setText(vo.getImportance());
        
        // The row's name doubles as the flag that LoadView matches to pick a colour.
        new LoadView(mcontext,vo.getName(), tvTitle, tvUsageNumber, tvUsagePercent).execute(position);
		return convertView;
	}

    public class LoadView extends AsyncTask<Integer, Void, TextView>{
        private final WeakReference<TextView> tv;
        private int imgPos;
        private String flagNm;
        private Context context;
        private TextView tvUsageNumber, tvUsagePercent;
        
        public LoadView(Context context, String flagNm, TextView tv, TextView tvUsageNumber, TextView tvUsagePercent){
            this.context = context;
            this.flagNm	 = flagNm;
            this.tv      = new WeakReference<TextView>(tv);
            this.tvUsageNumber  = tvUsageNumber;
            this.tvUsagePercent = tvUsagePercent;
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
                if(tv != null && tv.get() != null){
                    // Skips the recolour when the title now carries a different position.
                    if(tv.get().getTag() != null && Integer.valueOf(tv.get().getTag().toString()) == imgPos){
                        // "Used" rows turn all three texts red; the listed free-type rows recolour
                        // only the title; other rows keep the layout's colour set in getView.
                        if("Used".equals(flagNm)){
                        	tv.get()		   .setTextColor(context.getResources().getColor(R.color.red));
                        	tvUsageNumber  .setTextColor(context.getResources().getColor(R.color.red));
                        	tvUsagePercent .setTextColor(context.getResources().getColor(R.color.red));
                        }else
                        if("Free"	.equals(flagNm) ||
                           "Buffers".equals(flagNm) ||
                           "Cached"	.equals(flagNm) ||
                           "Swapcached".equals(flagNm)){
                        	// An eight-digit colour string is read as alpha first, then red, green
                        	// and blue.
                        	tv.get().setTextColor(Color.parseColor("#b6283c99"));
                        }
                    }
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
