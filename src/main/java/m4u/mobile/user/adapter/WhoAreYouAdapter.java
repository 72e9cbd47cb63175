/*
 * Feeds a RecyclerView of members in which adapter position 0 is a fixed header with up to three
 * highlighted member cards, and every later position shows one entry of items, offset by one.
 * Header cards take their data from response.getList1(), while response.getList3() decides which
 * rows get the new marker; photos load through GlideLoadImageController with a blur radius.
 * Tapping a card or row turns that member's data into a MemberInstance and passes it to the
 * SelectionListener, and binding the last row asks the same listener for the next page. The view
 * type picked in onCreateViewHolder is stored in a static field that the ViewHolder constructor
 * reads to choose which child views to look up, so a holder must be built right after that field
 * is set.
 */
package m4u.mobile.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import m4u.mobile.user.R;
import m4u.mobile.user.analytics.NotificationIds;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.controller.MemberDataSaveController;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.WhoAreYouData;
import m4u.mobile.user.data.WhoAreYouRespons;
import m4u.mobile.user.util.AppUtils;

/**
 * <pre>
 * 목 적 : 눈에 들어와요
 * </pre>
 */

/*
 * RecyclerView (item header 추가)
 */
public final class WhoAreYouAdapter extends RecyclerView.Adapter<WhoAreYouAdapter.WhoAreYouViewHolder>
{

    /**
     * 인터페이스 이벤트 처리부분
     */
    // 액티비티쪽에서 콜백을 재정의 해서 사용하기위한 리스너
    public SelectionListener listener;
    
    // Context 데이터
    private Context context;
    
    // Header 및 상태 표시에 사용되는 응답 데이터
    public WhoAreYouRespons response;

    // 이미지 로딩에 사용할 Glide RequestManager
    private RequestManager glideManager;

    // Inflater
    private LayoutInflater inflater;

    // 리스트 원본 데이터
    public List<WhoAreYouData> items = null;
    
    // Header에 사용할 뷰타입 정의
    private static int viewType;
    /**
     * The single view supplied by the caller that backs the header holder; the constructor rejects
     * null, so header creation never inflates a layout.
     */
    private View headerView;
    /**
     * Layout inflated for every member row; the constructor fixes it to adapter_who_are_you.
     */
    private int itemLayoutRes;
    /**
     * Returned by getItemViewType for position 0 only; every other position is TYPE_ITEM.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    
    // 로딩 모드 값 (1이면 Header 포함)
    public int loadMode = 1;
    
    /**
     * <pre>
     * 멤버 변수들의 get, set 매서드 정의부분
     * </pre>
     */
    private WhoAreYouRespons getResponse() 
    {
        return response;
    }

    private void setResponse(WhoAreYouRespons response) 
    {
        this.response = response;
    }
    
    private void setListener(SelectionListener listener)
    {
    	this.listener = listener;
    }
    
    private int getLoadMode() 
    {
        return loadMode;
    }

    private void setLoadMode(int loadMode) 
    {
        this.loadMode = loadMode;
    }

    /**
     * 데이터 핸들링 매서드 정의부분
     */
    @Override
    public int getItemCount() 
    {
        // The count is one more than the list to make room for the header row, so 5 items give 6
        // rows and an empty list still gives 1.
        return (items.size() + 1);
    }
    
    private WhoAreYouData getItem(int position) 
    {
        return items.get(position);
    }
    
    private List<WhoAreYouData> getItems()
    {
    	return this.items;
    }
    
    /**
     * Keeps the given list by reference rather than copying it, then redraws every row including
     * the header.
     */
    private void setItems(List<WhoAreYouData> items) 
    {
        this.items = items;
        notifyDataSetChanged();
    }
    
    /**
     * position is an index into items, not an adapter position; the full notifyDataSetChanged
     * afterwards redraws every row, header included.
     */
    public void insertItem(WhoAreYouData item, int position) 
    {
        this.items.add(position, item);
        notifyItemInserted(position);
        notifyDataSetChanged();
    }
    
    public void clear() 
    {
        // The header row remains after clearing, so the count becomes 1.
        this.items.clear();
        notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    private void removeItem(WhoAreYouData item) 
    {
        items.indexOf(item);
        // Removes only the first element equal to item by equals; if none matches the list is
        // unchanged, but the redraw still runs.
        items.remove(item);
        notifyDataSetChanged();
    }

    /*
     * RecyclerView 뷰 핸들링 부분
     */
    @Override
    public WhoAreYouViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Header 적용
    	this.viewType = viewType;
    	
    	// The static viewType was assigned just above so that the WhoAreYouViewHolder constructor,
    	// which has no other way to learn the type, looks up the matching child views.
    	if (viewType == TYPE_HEADER) 
        {
            // Every header holder wraps the same headerView instance instead of a newly inflated
            // layout.
            return new WhoAreYouViewHolder(headerView);
        }
        
        // Inflated with attachToRoot false so RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        return new WhoAreYouViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false));
    }

    @Override //ViewHolder 세팅 부분
    public void onBindViewHolder(WhoAreYouViewHolder viewHolder, final int position) 
    {
        try 
        {
            final boolean bHeader = isHeaderPosition(position);
            
            // Header정보 세팅				
            if(bHeader)
            {
                // With no response yet, the header views keep whatever text, images and click
                // listeners they already had.
                if(this.response != null)
                {
                    if(getResponse() != null && getResponse().getList1() != null && getResponse().getList1().size() > 0)
                    {
                        // Only the first three entries of list1 fill the three header cards and
                        // the default branch skips any further ones; with fewer than three
                        // entries, the unused cards are left as they were.
                        for(int i=0; i < getResponse().getList1().size(); i++)
                        {
                            final WhoAreYouData data = (WhoAreYouData) getResponse().getList1().get(i);
                            
                            switch (i)
                            {
                                case 0:
                                    // The text is the visit count followed by a suffix string
                                    // resource, so a count of 7 shows 7 with that suffix appended.
                                    viewHolder.visitCount1.setText(data.getVisit_count() + context.getResources().getString(R.string.common_add_text_09));
                                    viewHolder.nick1.setText( data.getMem_nick());
                                    viewHolder.area1.setText( data.getMem_addr() + " ");
                                    viewHolder.age1.setText( data.getMem_age() + context.getResources().getString(R.string.common_add_text_01));
                                    // The shared RequestManager loads the photo with noimg_04 as
                                    // both placeholder and error image and a blur of
                                    // NotificationIds.blurRadius; the member's photo flag is
                                    // passed along to the controller.
                                    GlideLoadImageController.loadRquestGlide(context, data.getMem_photo(), data.getMem_isphoto(), 
                                                                             R.drawable.noimg_04, R.drawable.noimg_04, 
                                                                             glideManager, viewHolder.photo1, NotificationIds.blurRadius);
                                    
                                    // The listener captures this card's data and controller, so
                                    // the MemberInstance is built only when the card is tapped.
                                    final MemberDataSaveController controller1 = new MemberDataSaveController();
                                    viewHolder.photoLayout1.setOnClickListener(new View.OnClickListener() 
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            // listener is called without a null check, so it must
                                            // be set before any card is tapped.
                                            listener.onMemberSelected( controller1.setMemberInstance(data));
                                        }
                                    });
                                    break;

                                case 1:
                                    viewHolder.visitCount2.setText(data.getVisit_count() + context.getResources().getString(R.string.common_add_text_09));
                                    viewHolder.nick2.setText( data.getMem_nick());
                                    viewHolder.area2.setText( data.getMem_addr() + " ");
                                    viewHolder.age2.setText( data.getMem_age() + context.getResources().getString(R.string.common_add_text_01));
                                    // Same binding as the first card, aimed at the second card's
                                    // views and photo.
                                    GlideLoadImageController.loadRquestGlide(context, data.getMem_photo(), data.getMem_isphoto(), 
                                                                             R.drawable.noimg_04, R.drawable.noimg_04, 
                                                                             glideManager, viewHolder.photo2, NotificationIds.blurRadius);
                                    
                                    final MemberDataSaveController controller2 = new MemberDataSaveController();
                                    viewHolder.photoLayout2.setOnClickListener(new View.OnClickListener() 
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            listener.onMemberSelected( controller2.setMemberInstance(data));
                                        }
                                    });
                                    break;
                                    
                                case 2:
                                    viewHolder.visitCount3.setText(data.getVisit_count() + context.getResources().getString(R.string.common_add_text_09));
                                    viewHolder.nick3.setText( data.getMem_nick());
                                    viewHolder.area3.setText( data.getMem_addr() + " ");
                                    viewHolder.age3.setText( data.getMem_age() + context.getResources().getString(R.string.common_add_text_01));
                                    // Same binding again for the third and last card.
                                    GlideLoadImageController.loadRquestGlide(context, data.getMem_photo(), data.getMem_isphoto(), 
                                                                             R.drawable.noimg_04, R.drawable.noimg_04, 
                                                                             glideManager, viewHolder.photo3, NotificationIds.blurRadius);
                                    
                                    final MemberDataSaveController controller3 = new MemberDataSaveController();
                                    viewHolder.photoLayout3.setOnClickListener(new View.OnClickListener() 
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            listener.onMemberSelected( controller3.setMemberInstance(data));
                                        }
                                    });
                                    break;

                                default:
                                    break;
                            }
                        }						
                    }
                }
                // Returning here also skips the page request below, so when items is empty, the
                // only row (position 0) never triggers onPageRequested.
                return;
            }

            // Subtracting one skips the header: adapter position 1 shows items index 0, and
            // position 5 shows index 4.
            final WhoAreYouData data = items.get(position -1);
            
            // A null entry leaves the recycled row showing its previous member but still falls
            // through to the page check below.
            if (data != null) 
            {
                final MemberDataSaveController controller = new MemberDataSaveController();
                // The click listener is replaced on every bind, so a recycled row reports the
                // member it currently shows.
                viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() 
                {
                    @Override
                    public void onClick(View v)
                    {
                        listener.onMemberSelected( controller.setMemberInstance(data));
                    }
                });

                viewHolder.nickText.setText(data.getMem_nick());
                // Only the first space-separated word of the address is shown: address "A B C"
                // with age 30 gives "A / 30" plus the age suffix resource, and a null address
                // gives " / 30" plus the suffix.
                viewHolder.infoText.setText((data.getMem_addr() != null ? data.getMem_addr().split(" ")[0] : "") + " / " + data.getMem_age() + context.getResources().getString(R.string.common_add_text_01));
                
                // The value is split on spaces and its first two parts are shown on two lines, so
                // "X Y" becomes X, a line break, then Y; a value with no space clears the field.
                if(data.getDisplay_datetime() != null && data.getDisplay_datetime().length() > 0 && data.getDisplay_datetime().indexOf(" ") >= 0)
                {
                    String datas[] = data.getDisplay_datetime().split(" ");
                    viewHolder.regDateText.setText(datas[0] + "\n" + datas[1]);
                }
                else
                {
                    viewHolder.regDateText.setText("");
                }
                
                // 로딩 모드가 1일 때 상태 아이콘 처리
                if(this.loadMode == 1)
                {
                    // The icon is only touched when loadMode is 1, otherwise a recycled row keeps
                    // its last icon; member numbers found in list3 by contains, using equals, get
                    // new_04, and a missing or empty list3 gives every row the arrow.
                    if(getResponse() != null && getResponse().getList3() != null && getResponse().getList3().size() > 0)
                    {
                        // List3에 해당 회원번호가 존재하면 new 아이콘 표시
                        if(getResponse().getList3().contains(data.getMem_no()))
                        {
                            viewHolder.statusIcon.setBackgroundResource(R.drawable.new_04);
                        }
                        else
                        {
                            viewHolder.statusIcon.setBackgroundResource(R.drawable.arrow_btn_02_selector);
                        }
                    }
                    else
                    {
                        viewHolder.statusIcon.setBackgroundResource(R.drawable.arrow_btn_02_selector);
                    }
                }
            }
            
            // 추가 데이터 로딩 시점 정의
            if (position == getItemCount() -1)
            {
                // The last adapter position equals items.size(), so with 20 items, binding
                // position 20 asks for page loadMode + 1, which is 2 while loadMode is 1; nothing
                // here changes loadMode, and the request repeats each time that row is bound
                // again.
                listener.onPageRequested(this.loadMode + 1);
            }
        } 
        catch (Throwable e)
        {
            // Any failure while binding, such as a missing listener or a view absent from the
            // layout, is printed and leaves the row partly filled instead of stopping the list.
            e.printStackTrace();
        }
    }
    
    /**
     * list is kept by reference as items and must be non-null, because getItemCount and binding
     * use it directly; only headerView is checked here.
     */
    public WhoAreYouAdapter(Context context, ArrayList<WhoAreYouData> list, View headerView, RequestManager glideManager)
    {
        if (headerView == null) 
        {
            throw new IllegalArgumentException("header may not be null");
        }

        // The context is kept by this adapter instance; the holder constructor takes its own from
        // the row view.
        this.context        = context;
        this.inflater       = LayoutInflater.from(this.context);
        this.items          = list;
        this.glideManager   = glideManager;
        this.headerView     = headerView;
        this.itemLayoutRes  = R.layout.adapter_who_are_you;
    }

    @Override
    public int getItemViewType(int position) 
    {
        return isHeaderPosition(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Static so positions can be tested without an adapter instance; only position 0 is the
     * header.
     */
    public static boolean isHeaderPosition(int position) 
    {
        return position == 0;
    }
    
    /*
     * ViewHolder 클래스 정의부분
     */
    public static final class WhoAreYouViewHolder extends RecyclerView.ViewHolder
    {
    	// Header Layout에 필요한 뷰 정의 부분
        private LinearLayout groupTopLayout;
    	private RelativeLayout photoLayout1; 
        private TextView visitCount1;
        private TextView age1;
    	private ImageView photo1;
    	private TextView nick1;
    	private TextView area1;
    	private ImageView mask1;
    	private RelativeLayout photoLayout2; 
        private TextView visitCount2;
        private TextView age2;
    	private ImageView photo2;
    	private TextView nick2;
    	private TextView area2;
    	private ImageView mask2;
    	private RelativeLayout photoLayout3; 
        private TextView visitCount3;
        private TextView age3;
    	private ImageView photo3;
    	private TextView nick3;
    	private TextView area3;
    	private ImageView mask3;

    	// 리스트 항목 Layout에 필요한 뷰 정의 부분
    	ImageView statusIcon;				/* 상태를 표시할 아이콘 이미지 */
		TextView nickText;
		TextView infoText;
		TextView regDateText;
		RelativeLayout selectLayout;
        
        /**
         * Reads the static viewType that onCreateViewHolder sets just before construction, so it
         * should only be constructed from there; views of the other type stay null, which works
         * because RecyclerView binds each holder with the type it was created for.
         */
        public WhoAreYouViewHolder(View itemView) 
        {
        	super(itemView);
        	
        	// The context is taken from the row view itself.
        	Context context = itemView.getContext();
        	// Pixel sizes come from dimension resources: margin sizes the member row, and margin3
        	// is passed to the column-fitting helpers for both layouts.
        	int margin = context.getResources().getDimensionPixelSize(R.dimen.column_width115),
                margin2 = context.getResources().getDimensionPixelSize(R.dimen.column_width4),
                margin3 = context.getResources().getDimensionPixelSize(R.dimen.item_margin_half);
        	
        	if(viewType == TYPE_HEADER)
        	{
        		try
        		{
            		// The group layout is passed to each fitting call below, so it must be found
            		// before them.
            		groupTopLayout = (LinearLayout)itemView.findViewById(R.id.LLayoutForGroupTop);
            		
            		photoLayout3 = (RelativeLayout)itemView.findViewById(R.id.photoLayout3);
                    visitCount3 = (TextView)itemView.findViewById(R.id.visitCount3);
                    age3 = (TextView)itemView.findViewById(R.id.tvage3);
                	photo3 = (ImageView)itemView.findViewById(R.id.ivPhoto3);
                	nick3 = (TextView)itemView.findViewById(R.id.tvNick3);
                	area3 = (TextView)itemView.findViewById(R.id.tvArea3);
            		
                	photoLayout2 = (RelativeLayout)itemView.findViewById(R.id.photoLayout2);
                	visitCount2 = (TextView)itemView.findViewById(R.id.visitCount2);
                	age2 = (TextView)itemView.findViewById(R.id.tvage2);
            		photo2 = (ImageView)itemView.findViewById(R.id.ivPhoto2);
            		nick2 = (TextView)itemView.findViewById(R.id.tvNick2);
            		area2 = (TextView)itemView.findViewById(R.id.tvArea2);
                	
                	photoLayout1 = (RelativeLayout)itemView.findViewById(R.id.photoLayout1);
            		visitCount1 = (TextView)itemView.findViewById(R.id.visitCount1);
            		age1 = (TextView)itemView.findViewById(R.id.tvage1);
            		photo1 = (ImageView)itemView.findViewById(R.id.ivPhoto1);
            		nick1 = (TextView)itemView.findViewById(R.id.tvNick1);
            		area1 = (TextView)itemView.findViewById(R.id.tvArea1);
            		
            		mask1 = (ImageView)itemView.findViewById(R.id.ivMask01);
            		mask2 = (ImageView)itemView.findViewById(R.id.ivMask02);
            		mask3 = (ImageView)itemView.findViewById(R.id.ivMask03);
            		
            		// Each photo and its mask are fitted with the same group layout and margin, so
            		// every mask matches its photo's size.
            		AppUtils.fitImageToColumn(context, groupTopLayout, photo1, margin3);
            		AppUtils.fitImageToColumn(context, groupTopLayout, photo2, margin3);
            		AppUtils.fitImageToColumn(context, groupTopLayout, photo3, margin3);
            		
            		AppUtils.fitImageToColumn(context, groupTopLayout, mask1, margin3);
            		AppUtils.fitImageToColumn(context, groupTopLayout, mask2, margin3);
            		AppUtils.fitImageToColumn(context, groupTopLayout, mask3, margin3);
        		}
        		catch(Throwable e)
        		{
        			// A failed lookup or fitting is printed, and the remaining header fields stay
        			// null.
        			e.printStackTrace();
        		}
        	}
        	else
        	{
        		try
        		{
                    statusIcon = (ImageView) itemView.findViewById(R.id.ivStatus);
        			nickText = (TextView)itemView.findViewById(R.id.tvNick);
        			infoText = (TextView)itemView.findViewById(R.id.tvInfo);
        			regDateText = (TextView)itemView.findViewById(R.id.tvRegDate);
        			
        			selectLayout = (RelativeLayout) itemView.findViewById(R.id.RLayoutForSelectItem);
                    // The row is resized from margin, with margin3 and twice margin3 as the last
                    // two arguments to AppUtils.resizeViewToColumn.
                    AppUtils.resizeViewToColumn(context, margin, selectLayout, margin3, (margin3 *2));
        		}
        		catch(Throwable e)
        		{
        			e.printStackTrace();
        		}
        	}
        }
    }

    /*
     * 인터페이스 정의부분
     */
    public interface SelectionListener
    {
        /**
         * page is loadMode + 1, sent each time the last row is bound.
         */
        void onPageRequested(int page);        				/* 추가 데이터 요청 처리를 위한 이벤트 */
        /**
         * data is the MemberInstance that MemberDataSaveController.setMemberInstance builds from
         * the tapped header card or row.
         */
        void onMemberSelected(MemberInstance data); 		/* 회원 선택 정보 요청에 사용될 이벤트 */
    }
}
