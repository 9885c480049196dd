/*
 * Lists the chat rooms of the current child category and keeps that list current. onResume fetches
 * rooms over HTTP into roomList. The selected tab and the search text then filter it into
 * displayRoomList, which RoomListAdapter renders row by row through setRoomRow. Pushed session
 * messages in onReceived add, remove, recount or lock rooms in roomList and refilter. Tapping a
 * row opens the join popup with request code 278, and an OK result from it stops the MasterServer
 * client and moves to the chat screen. A single joinView is moved into whichever open row is being
 * bound.
 */
package com.weldanix.bridge.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanix.R;
import com.weldanix.bridge.MainActivity;
import com.weldanix.bridge.RootActivity;
import com.weldanix.bridge.model.Room;
import com.weldanix.bridge.model.User;
import com.weldanix.bridge.pop.PopJoinRoomActivity;
import com.weldanix.bridge.response.RoomListResponse;
import com.weldanix.bridge.response.UserListResponse;
import com.weldanix.bridge.server.MasterServer;
import com.weldanix.bridge.server.SessionListener;
import com.weldanix.bridge.server.masterdata.CategoryEventResponse;
import com.weldanix.bridge.server.masterdata.ResponseRoot;
import com.weldanix.bridge.server.masterdata.RoomBlockResponse;
import com.weldanix.bridge.widget.AspectRatioImageView;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jboss.netty.channel.ExceptionEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.BaseAnimation;
import unnamed.ColorEvaluator;
import unnamed.DateUtils;
import unnamed.DialogHelper;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import unnamed.TimeFormatter;
import unnamed.ToolTipView;
import unnamed.ValueAnimation;

/**
 * Acts as the room list screen and as a SessionListener for pushed room events; every
 * SessionListener callback here returns false.
 */
public class RoomListFragment extends Fragment implements ToolTipView.ClickListener, SessionListener{
    private boolean hasInit = false;
    Logger logger = LoggerFactory.getLogger(RoomListFragment.class);

    /**
     * Duration in milliseconds of the background fade that setRoomRow plays on rooms flagged as
     * new.
     */
    final static int NEW_ANIMATION_DURATION = 3000;
    private ListView roomListView;
    private ImageView allSelectImage;
    private ImageView emptySelectImage;
    private Button allRoomTabButton;
    private Button emptyRoomTabButton;
    /**
     * Only one instance exists, so at most one row can hold it at a time; setRoomRow detaches it
     * from its old parent before adding it to a new row.
     */
    private View joinView; // 열린 방 셀 안에 붙는 참여 정보 뷰 (cell_room_join)
    /**
     * Container inside joinView; setJoinRoomInfo appends one user row per participant to it.
     */
    private View roomUserListView;
    /**
     * Master list as returned by the server and then changed by pushed events; the adapter never
     * reads it directly.
     */
    protected List<Room> roomList;
    /**
     * Filtered subset rebuilt by setRoomList; adapter positions and list click positions are
     * indices into this list.
     */
    protected List<Room> displayRoomList;
    MainActivity parentActivity;
    RoomListAdapter roomListAdapter;
    EditText searchText;
    // 탭버튼을 선택했을때의 인덱스
    int selectedRoomTab = 0;
    /**
     * Lives inside joinView, not the fragment layout, and is shown only while httpRoomUserList
     * waits for a response.
     */
    ProgressBar roomInfoProgressBar;

    /**
     * Inflates the screen, wires the row tap, search box and tab buttons, then applies the current
     * tab once so the list reflects whatever roomList already holds (empty until the first fetch
     * completes).
     */
    @Override
    // xml을 inflate해서 View 객체로 바꾸기
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_room_list, container, false);
        // Inflated against container only to get layout params; it is not attached here, only
        // later into a row by setRoomRow.
        joinView = inflater.inflate(R.layout.cell_room_join,container, false);

        roomInfoProgressBar = (ProgressBar) joinView.findViewById(R.id.roomInfoProgressBar); // joinview = cell_room_join xml임
        roomUserListView = joinView.findViewById(R.id.roomUserListView);
        roomListView = (ListView) rootView.findViewById(R.id.roomListView);
        allRoomTabButton = (Button) rootView.findViewById(R.id.allRoomTabButton);
        emptyRoomTabButton = (Button) rootView.findViewById(R.id.emptyRoomTabButton);
        allSelectImage = (ImageView) rootView.findViewById(R.id.allSelectImage);
        emptySelectImage = (ImageView) rootView.findViewById(R.id.emptySelectImage);
        searchText = (EditText) rootView.findViewById(R.id.searchText);

        // roomListAdapter was created in onCreate, which the fragment lifecycle runs before
        // onCreateView, so the adapter set here is never null.
        roomListView.setAdapter(roomListAdapter);
        // 방 클릭 시 방 참여 팝업 띄우기
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap goes on only when AppUtils.showBlockedPopupIfNeeded returns false.
                if(!AppUtils.showBlockedPopupIfNeeded((RootActivity)getActivity(),getResources())){
                    Room room = displayRoomList.get(position);
                    // checking room report count
                    if( room.getReportCount() != null && room.getReportCount() >= 3) {
                        Toast.makeText(getActivity(), getString(R.string.error_cantin_room), Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(getActivity(), PopJoinRoomActivity.class);
                        // The Room travels as an extra and comes back under the same "room" key,
                        // where onActivityResult reads it.
                        intent.putExtra("room", room);
                        startActivityForResult(intent, 278); // PopJoinRoomActivity의 결과를 onActivityResult로 받기 위해
                    }
                }
            }
        });

        // 방 검색
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters the already loaded roomList locally; no request is sent.
                setRoomList(s.toString());
            }
        });

        // 모든방 탭버튼
        allRoomTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 모든방의 index 번호는 0
                selectedRoomTab = 0;
                // Restyles both tabs and rebuilds displayRoomList for the new tab.
                setRoomTabButton();
            }
        });
        // 빈방 탭버튼
        emptyRoomTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 빈방의 인덱스 번호는 1
                selectedRoomTab = 1;
                setRoomTabButton();
            }
        });

        setRoomTabButton();

        return rootView;

    }

    @Override
    public void onResume() {
        // Each resume refetches the whole list, because httpRoomList starts by clearing roomList.
        super.onResume();
        // 방 리스트를 HTTP로 가져오기
        httpRoomList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    // 방 참여 팝업(PopJoinRoomActivity)에서 OK로 돌아오면 채팅방으로 이동
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the join popup started with request code 278 is handled; a cancelled
        // popup does nothing.
        if (Activity.RESULT_OK == resultCode && 278 == requestCode) {
            MasterServer.getInstance().stopClient(); // 서버와 접속 끊기

            // Relies on the popup returning an Intent with the Room under "room" whenever it
            // reports RESULT_OK.
            Room room = (Room) data.getExtras().get("room");
            // The category pair is read from MainActivity's static fields, the same source
            // httpRoomList uses for categorySeq.
            parentActivity.goChatActivity(room, MainActivity.parentCategory, MainActivity.childCategory);

        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Lists and adapter are made once per fragment instance, so they outlive recreation of the
        // view.
        roomList = new ArrayList<Room>();
        displayRoomList = new ArrayList<Room>();
        roomListAdapter = new RoomListAdapter();
    }

    @Override
    // 부모 Activity(MainActivity)를 보관
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        logger.debug("RoomListFragment onAttach====>");
        // The cast requires the host to be a MainActivity; it is kept for goChatActivity and
        // goHomeActivity calls.
        parentActivity = (MainActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Needs onCreateView to have run, since roomListView is assigned there.
     */
    public void scrollToTop() {
        roomListView.smoothScrollToPosition(0); // 젤 위로 스무스하게 이동
    }

    /**
     * For each user, inflates a cell_room_user_info row, binds it through AppUtils.bindUserView,
     * wires its info button to that user's home screen, and appends it to roomUserListView. An
     * empty list adds no rows but still moves the list to cellPosition.
     */
    final void setJoinRoomInfo(List<User> userList, int cellPosition) {
        for(final User user : userList){
            // Inflated with a null parent, so the row root's layout params from XML are not
            // applied until addView gives it defaults.
            View convertView = getActivity().getLayoutInflater().inflate(R.layout.cell_room_user_info, null);
            ImageView profileImage = (ImageView) convertView.findViewById(R.id.profileImage);
            TextView ageText = (TextView) convertView.findViewById(R.id.ageText);
            TextView descText = (TextView) convertView.findViewById(R.id.descriptionText);
            TextView nameText = (TextView) convertView.findViewById(R.id.nameText);
            ImageView genderImage = (ImageView) convertView.findViewById(R.id.genderImage);
            ImageView kingImage = (ImageView) convertView.findViewById(R.id.kingImage);
            Button userInfoButton = (Button) convertView.findViewById(R.id.userInfoButton);
            userInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // user is the final loop variable, so each button opens the userSeq of its own
                    // row.
                    parentActivity.goHomeActivity(user.getUserSeq(), null);
                }
            });

            // Rows are freshly inflated, so the crown only ever needs switching on; its hidden
            // state comes from the layout.
            if( user.getIsOwner() == 1 ) { // 방주인의 왕관을 씌우기
                kingImage.setVisibility(View.VISIBLE);
            }

            AppUtils.bindUserView(user, profileImage, genderImage, ageText, nameText, descText, getResources());

            ((ViewGroup) roomUserListView).addView(convertView);
        }
        roomListView.setSelection(cellPosition); // 클릭한 셀 위치로 이동
    }

    // 방 참여자 목록(HTTP) 가져오기
    public void httpRoomUserList(Integer roomSeq, final int cellPosition){
        roomInfoProgressBar.setVisibility(View.VISIBLE);
        Ion.with(getActivity().getApplicationContext()).load("POST", AppConfig.getBaseUrl()+"room/userList")
                .setHeader("accessToken", AppPreferences.getString(getActivity().getApplicationContext(), "ACCESSTOKEN"))
                .setTimeout(6000)
                .setBodyParameter("roomSeq", roomSeq.toString())
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        // The spinner is hidden before the outcome is checked, so it disappears on
                        // success and failure alike.
                        roomInfoProgressBar.setVisibility(View.GONE);
                        // Success needs both no exception and a 200 status; any other case goes to
                        // the shared error dialog with the exception and response.
                        if( e == null && result.getHeaders().getResponseCode() == 200 ) {
                            Gson gson = new Gson();
                            UserListResponse userListResponse = gson.fromJson(result.getResult(), UserListResponse.class);
                            setJoinRoomInfo(userListResponse.getUserList(), cellPosition);
                        } else {
                            DialogHelper.showResponseError(getActivity(), false, e, result);
                        }
                    }
                });
    }

    // Room 정보(HTTP) 가져오기
    public void httpRoomList(){
        roomList.clear();

        // Non-cancelable dialog handed to Ion and dismissed in the callback on every outcome,
        // which blocks input until the request ends.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Ion.with(getActivity().getApplicationContext()).load("POST", AppConfig.getBaseUrl()+"room/list")
                .progressDialog(progressDialog)
                .setHeader("accessToken", AppPreferences.getString(getActivity().getApplicationContext(), "ACCESSTOKEN"))
                .setTimeout(6000)
                .setBodyParameter("categorySeq", MainActivity.childCategory.getCategorySeq().intValue()+"")
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        progressDialog.dismiss();
                        if( e == null && result.getHeaders().getResponseCode() == 200 ) {
                            Gson gson = new Gson();
                            RoomListResponse roomListResponse = gson.fromJson(result.getResult(), RoomListResponse.class);
                            // Appends to the list cleared above, so the result holds exactly the
                            // server's rooms in server order.
                            roomList.addAll(roomListResponse.getRoomList()); // roomList에 roomListResponse의 내용물를 담기
                            // Refilters through the current tab and search text, which also
                            // notifies the adapter.
                            setRoomTabButton(); // room list tab button을 변경하기

                        } else {
                            // On failure roomList stays empty and only the error dialog is shown.
                            DialogHelper.showResponseError(getActivity(), false, e, result);
                        }
                    }
                });
    }

    @Override
    public boolean onConnected() {
        return false;
    }

    @Override
    public boolean onDisconnected() {
        return false;
    }

    @Override
    public boolean onReceived(final ResponseRoot responseRoot) {
        // The handling is posted to the UI thread because it changes lists the adapter reads and
        // touches views; the method returns false at once, before the Runnable runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 방 이벤트 목록 받기
                if( "16".equals(responseRoot.getMsgType()) ) {
                    // Each entry in the event list is a Room whose eventType selects add (0),
                    // delete (3) or count update (anything else).
                    CategoryEventResponse res = (CategoryEventResponse) responseRoot;

                    for (Room room : res.getEventList()) {
                        boolean isNewRoom = true;

                        // Adds the room only if no room with the same roomSeq exists. For example,
                        // with roomList [7, 5] an event for 9 gives [9, 7, 5] with 9 flagged new,
                        // while a repeated event for 5 changes nothing, counts included.
                        if (room.getEventType() == 0) {

                            for (int r=0; r<roomList.size(); r++) {
                                Room oldRoom = roomList.get(r);

                                // Sequences are compared as int values; comparing the Integer
                                // objects with == would test identity, not value.
                                if (oldRoom.getRoomSeq().intValue() == room.getRoomSeq().intValue()) {
                                    isNewRoom = false;
                                    break;
                                }
                            }

                            if (isNewRoom) {
                                room.setNew(true);
                                // Inserted at the front so new rooms head the list once
                                // setRoomList preserves roomList order.
                                roomList.add(0, room);
                            }
                        } else if (3 == room.getEventType()) {
                            logger.debug("====deleted room == >"+room.getRoomSeq());
                            // Both indices start null so "not found" can be told apart from index
                            // 0.
                            Integer roomIndex = null;
                            Integer displayRoomIndex = null;
                            for (int r=0; r<roomList.size(); r++) {
                                Room oldRoom = roomList.get(r);
                                if (oldRoom.getRoomSeq().intValue() == room.getRoomSeq().intValue()) {
                                    roomIndex = r;
                                    break;
                                }
                            }

                            if (roomIndex != null) {
                                logger.debug(roomList.size()+"====deleted room index == >"+roomIndex);
                                // remove(int) is used through intValue so the element at that
                                // index is removed, not an Integer object.
                                roomList.remove(roomIndex.intValue());
                                logger.debug(roomList.size()+"====deleted room index == >"+roomIndex);

                                // displayRoomList is searched only when the room was found in
                                // roomList; an unknown roomSeq changes neither list.
                                for (int r=0; r<displayRoomList.size(); r++) {
                                    Room oldRoom = displayRoomList.get(r);
                                    if (oldRoom.getRoomSeq().intValue() == room.getRoomSeq().intValue()) {
                                        displayRoomIndex = r;
                                        break;
                                    }
                                }

                                if (displayRoomIndex != null) {
                                    logger.debug(displayRoomList.size()+"====deleted room index kkk== >"+displayRoomIndex);
                                    displayRoomList.remove(displayRoomIndex.intValue());
                                    logger.debug(displayRoomList.size()+"====deleted room index kkk== >"+displayRoomIndex);

                                }
                            }

                        } else {
                            // Copies the four counts onto the first room with a matching roomSeq;
                            // rooms not in roomList are ignored.
                            for (int r=0; r<roomList.size(); r++) {
                                Room oldRoom = roomList.get(r);

                                if (oldRoom.getRoomSeq().intValue() == room.getRoomSeq().intValue()) {
                                    oldRoom.setCurCount(room.getCurCount());
                                    oldRoom.setMaxCount(room.getMaxCount());
                                    oldRoom.setManCount(room.getManCount());
                                    oldRoom.setWomanCount(room.getWomanCount());
                                    break;
                                }
                            }
                        }
                    }

                    // One refilter after the whole batch rebuilds displayRoomList from roomList,
                    // so rooms whose current count becomes 0 also drop out of view here.
                    setRoomList(searchText.getText().toString());

                    // room reported (block)
                } else if( "28".equals(responseRoot.getMsgType()) ) {
                    // Marks the matching room with report count 10, past the threshold of 3 that
                    // blocks joining and locks the row.
                    RoomBlockResponse res = (RoomBlockResponse) responseRoot;
                    for( int r=0; r<roomList.size(); r++ ) {
                        Room room = roomList.get(r);

                        if( room.getRoomSeq().intValue() == res.getRoomSeq().intValue()) {
                            room.setReportCount(10);
                            break;
                        }
                    }
                    setRoomList(searchText.getText().toString());
                }
            }
        });
        // Returned before the posted handling runs.
        return false;
    }

    @Override
    public boolean onException(ExceptionEvent exceptionEvent) {
        logger.debug("Room onException========"+exceptionEvent);
        return false;
    }

    @Override
    public void onServerFail(ResponseRoot responseRoot) {
        logger.debug("Room onServerFail========"+responseRoot);
    }

    /**
     * Serves displayRoomList as is; it must be changed only on the UI thread followed by
     * notifyDataSetChanged.
     */
    public class RoomListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return displayRoomList.size();
        }

        @Override
        public Object getItem(int position) {
            return displayRoomList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the filtered list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is discarded when its holder's needInflate is set, which is the case
            // while a new-room fade is animating its background, so that row is not reused for
            // another room mid-animation.
            if (convertView == null || ((RoomViewHolder) convertView.getTag()).needInflate) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.cell_room, null); // layout info -> cell_room
                RoomViewHolder viewHolder = new RoomViewHolder();
                viewHolder.peopleCountText = (TextView) convertView.findViewById(R.id.peopleCountText); // 방 인원 0/0
                viewHolder.roomNameText = (TextView) convertView.findViewById(R.id.roomNameText); // 방 이름
                viewHolder.womanCountText = (TextView) convertView.findViewById(R.id.womanCountText); // 여성 유저수
                viewHolder.manCountText = (TextView) convertView.findViewById(R.id.manCountText); // 남성 유저수
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.timeText); // 방 생성 시간
                viewHolder.ownerNameText = (TextView) convertView.findViewById(R.id.ownerNameText);// 방 주인의 닉넴
                viewHolder.secretImage = (ImageView) convertView.findViewById(R.id.secretImage); // 잠금방
                viewHolder.roomCountImage = (ImageView) convertView.findViewById(R.id.countImage);
                viewHolder.lockImage = (ImageView) convertView.findViewById(R.id.lockImage);
                viewHolder.wrapper = (LinearLayout) convertView.findViewById(R.id.wrapper);
                viewHolder.joinInfoView = (FrameLayout) convertView.findViewById(R.id.joinInfoView);
                viewHolder.lockView = convertView.findViewById(R.id.lockView);

                // Every row built here carries a RoomViewHolder tag, which is what makes the cast
                // above on recycled views valid.
                convertView.setTag(viewHolder); // cell_room에 viewHolder를 set

            }

            Room room = (Room) getItem(position);
            RoomViewHolder viewHolder = (RoomViewHolder) convertView.getTag();
            setRoomRow(room, viewHolder, convertView);

            return convertView;
        }

    }

    public class RoomViewHolder {
        public FrameLayout joinInfoView;
        public LinearLayout wrapper;
        public AspectRatioImageView adImageView;
        public Button adButton;
        public ImageView secretImage;
        public ImageView roomCountImage;
        public ImageView lockImage;
        public TextView peopleCountText;
        public TextView roomNameText;
        public TextView womanCountText;
        public TextView manCountText;
        public TextView timeText;
        public TextView ownerNameText;
        public View lockView;

        /**
         * Set by setRoomRow when a new-room fade starts and cleared when it ends.
         */
        public boolean needInflate;
        public Integer roomSeq;
    }

    /**
     * Maps an adapter position to the visible child view, or null when it is off screen. For
     * example, with first visible position 10, no headers and 6 children, positions 10 to 15 are
     * visible, so position 12 returns getChildAt(2) and 16 returns null.
     */
    private View getChildViewHolder(int position) {
        int firstListItemPosition = roomListView.getFirstVisiblePosition() - roomListView.getHeaderViewsCount();
        int lastListItemPosition = firstListItemPosition + roomListView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition ) {
            return null;
        } else {
            return roomListView.getChildAt(position - firstListItemPosition);
        }
    }

    /**
     * Resets both tabs to unselected, then highlights the one matching selectedRoomTab; any value
     * other than 0 or 1 highlights neither and filters like the all-rooms tab.
     */
    final void setRoomTabButton() {
        allSelectImage.setVisibility(View.INVISIBLE);
        emptySelectImage.setVisibility(View.INVISIBLE);
        allRoomTabButton.setTextAppearance(getActivity(), R.style.tabButtonUnselectedStyle);
        emptyRoomTabButton.setTextAppearance(getActivity(), R.style.tabButtonUnselectedStyle);

        emptyRoomTabButton.setSelected(false);
        allRoomTabButton.setSelected(false);
        if (selectedRoomTab == 0) {
            allSelectImage.setVisibility(View.VISIBLE);
            allRoomTabButton.setTextAppearance(getActivity(), R.style.tabButtonSelectedStyle);

            allRoomTabButton.setSelected(true);
        } else if (selectedRoomTab == 1) { // 빈방
            emptySelectImage.setVisibility(View.VISIBLE);
            emptyRoomTabButton.setTextAppearance(getActivity(), R.style.tabButtonSelectedStyle);

            emptyRoomTabButton.setSelected(true);
        }

        // The list is rebuilt with the text in the search box as its filter.
        setRoomList(searchText.getText().toString());
    }

    /**
     * Rebuilds displayRoomList from roomList in its order and notifies the adapter. In both tabs a
     * room whose current count is 0 is never shown, and a non-empty search keeps only rooms whose
     * name contains the text.
     */
    final void setRoomList(final String search) {
        displayRoomList.clear();

        if( selectedRoomTab == 1 ) { // 빈방
            for( int i=0; i<roomList.size(); i++ ) {
                Room room = roomList.get(i);
                // The empty tab keeps rooms with free seats, for example 2/6, and rooms with
                // maxCount 0, which are unlimited.
                if( room.getMaxCount() == 0 || room.getMaxCount() > room.getCurCount() ) {
                    // An empty search string behaves like no search.
                    if (search != null && search.length() > 0) {
                        if( isSearching(room, search) == true && room.getCurCount() != 0  )
                            displayRoomList.add(room);
                    } else if (room.getCurCount() != 0) {
                        displayRoomList.add(room); // 방에서 참여자가 하나라도 있어야 리스트로 보여주기
                    }
                }
            }
        } else {
            if( search != null && search.length() > 0 ) {
                for( int i=0; i<roomList.size(); i++ ){
                    Room room = roomList.get(i);
                    if( isSearching(room, search) == true && room.getCurCount() != 0  )
                        displayRoomList.add(room);
                }
            } else {
                for( int i=0; i<roomList.size(); i++ ){
                    Room room = roomList.get(i);
                    if( room.getCurCount() != 0 )
                        displayRoomList.add(room);
                }
            }
        }

        // runOnUiThread runs the action immediately when already on the UI thread, as it is for
        // every caller shown, and posts it otherwise.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                roomListAdapter.notifyDataSetChanged();
            }
        });
    }

    // 방 이름에 검색어가 포함되어 있는지 확인
    private boolean isSearching(Room room, String searchText) {
        // String.contains makes the match case-sensitive and substring-based; a room with a null
        // name would throw here.
        return room.getRoomName().contains(searchText);
    }

    @Override
    public void onToolTipViewClicked(ToolTipView toolTipView) {

    }

    // cell_room의 각 필드 설정
    private void setRoomRow(final Room room, final RoomViewHolder holder, final View convertView) {
        // createdAt is read as seconds and scaled to milliseconds before local conversion; for
        // example 1,000 becomes 1,000,000 ms.
        String createdTime = TimeFormatter.format(new Date(DateUtils.toLocalMillis(room.getCreatedAt().longValue() * 1000L)));
        if( room.isOpen() == false ) {
            holder.joinInfoView.setVisibility(View.GONE);
        } else {
            // joinView를 이전 셀에서 떼어내고 현재 셀에 붙인다
            ViewGroup joinViewParent = (ViewGroup) joinView.getParent();
            // Android throws IllegalStateException when adding a view that still has a parent, so
            // joinView is first removed from the row that held it.
            if (joinViewParent != null) {
                joinViewParent.removeView(joinView);
            }
            holder.joinInfoView.setVisibility(View.VISIBLE);
            holder.joinInfoView.addView(joinView);
        }

        if( room.getReportCount() != null && room.getReportCount() >= 3 ) {
            holder.roomNameText.setText("");
            holder.lockView.setVisibility(View.VISIBLE);
        } else {
            holder.roomNameText.setText(room.getRoomName());
            holder.lockView.setVisibility(View.GONE);
        }

        holder.timeText.setText(createdTime);
        holder.ownerNameText.setText(room.getOwnerName());
        String roomCount = "";
        // Seat label rules: maxCount 0 shows the infinity sign, a current count at or above the
        // max shows FULL in white text, otherwise e.g. 2 of 6 shows "2/6".
        if( room.getMaxCount() == 0 ) { // 방장이 최대 참여 인원을 0(무한)으로 설정한 경우
            roomCount = "\u221E";
            holder.roomCountImage.setImageResource(R.drawable.chatting_situation);
            holder.peopleCountText.setTextColor(getResources().getColor(R.color.text_color1));
        } else if (room.getMaxCount() <= room.getCurCount()) {
            // 방이 채워져 진경우
            roomCount = "FULL";
            holder.roomCountImage.setImageResource(R.drawable.chatting_situation1);
            holder.peopleCountText.setTextColor(getResources().getColor(android.R.color.white));
        } else { // 평상시 참여자의 경우 (현재인원 / 최대인원)
            roomCount = room.getCurCount() + "/" + room.getMaxCount();
            holder.roomCountImage.setImageResource(R.drawable.chatting_situation);
            holder.peopleCountText.setTextColor(getResources().getColor(R.color.text_color1));
        }

        holder.peopleCountText.setText(roomCount);
        // Negative gender counts are shown as "0".
        holder.manCountText.setText((room.getManCount() < 0) ? "0" : room.getManCount()+"");
        holder.womanCountText.setText((room.getWomanCount() < 0) ? "0" : room.getWomanCount()+"");

        // Only isPrivate 0 hides the lock icon; any other value shows it.
        if( room.getIsPrivate() == 0 ) {
            holder.secretImage.setVisibility(View.GONE);
        } else {
            holder.secretImage.setVisibility(View.VISIBLE);
        }

        ValueAnimation colorAnimation;
        // 새 방이면 배경색을 blue_light에서 white로 바꾸는 애니메이션
        if( room.isNew() && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ) {
            // Keeps this row from being recycled by getView until the fade ends.
            holder.needInflate = true;
            Integer beforeColor = getResources().getColor(R.color.blue_light);
            Integer afterColor = getResources().getColor(android.R.color.white);

            // ColorEvaluator interpolates from blue_light to white over NEW_ANIMATION_DURATION.
            colorAnimation = ValueAnimation.ofObject(new ColorEvaluator(), new Object[]{beforeColor, afterColor});
            colorAnimation.setDuration(NEW_ANIMATION_DURATION); // Set a 3 second tweening duration
            // Set a callback to allow us to do stuff before and after the animation
            colorAnimation.addListener(new BaseAnimation.Listener() {
                @Override
                public void onAnimationStart(BaseAnimation animation) {

                }

                @Override
                public void onAnimationRepeat(BaseAnimation animation) {

                }

                @Override
                public void onAnimationEnd(BaseAnimation animation) {
                    // Once the fade is over, the row may be recycled again.
                    holder.needInflate = false;
                }

                public void onAnimationCancel(BaseAnimation animation) {

                }
            });
            // Set a callback to allow us to do stuff while the animation is occurring.
            colorAnimation.addUpdateListener(new ValueAnimation.UpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimation animator) {
                    // The new flag is cleared on the first frame, so later rebinds of this room
                    // don't start the fade again.
                    room.setNew(false);
                    // Each frame paints the interpolated color on the row the animation was
                    // started for.
                    convertView.setBackgroundColor((Integer) animator.getAnimatedValue());
                }
            });
            colorAnimation.start();
        }

    }


}
