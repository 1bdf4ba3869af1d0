package www.com.library.view;

/**
 * 按钮点击回调，id 为被点击按钮的 id
 */
public interface BtnClickListener {

    void onBtnClick(int id);
}
