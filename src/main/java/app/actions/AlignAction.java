package app.actions;

public class AlignAction extends s1.a_2 {
    private float x;
    private float y;
    /**
     * -1 selects the fixed x,y; 0 to 8 select a point from w0() and m0().
     */
    private int anchor = -1;

    public static s1.a_2 obtainAnchor(int anchor) {
        AlignAction action = t1.a_2.a(AlignAction.class);
        action.anchor = anchor;
        return action;
    }

    public static s1.a_2 obtainPosition(float x, float y) {
        AlignAction action = t1.a_2.a(AlignAction.class);
        action.x = x;
        action.y = y;
        action.anchor = -1;
        return action;
    }

    /**
     * E.g. with w0() 100 and m0() 40, anchor 7 gives (100, 20). Unknown anchors keep the o0()/p0()
     * values.
     */
    private void applyAnchor(int anchor) {
        float x = a.o0();
        float y = a.p0();
        switch (anchor) {
            case 0: // 中心
                x = a.w0() / 2;
                y = a.m0() / 2;
                break;
            case 1: // 左下
                x = 0;
                y = 0;
                break;
            case 2: // 右下
                x = a.w0();
                y = 0;
                break;
            case 3: // 右上
                x = a.w0();
                y = a.m0();
                break;
            case 4: // 左上
                y = a.m0();
                x = 0;
                break;
            case 5: // 左中
                y = a.m0() / 2;
                x = 0;
                break;
            case 6: // 下中
                x = a.w0() / 2;
                y = 0;
                break;
            case 7: // 右中
                x = a.w0();
                y = a.m0() / 2;
                break;
            case 8: // 上中
                x = a.w0() / 2;
                y = a.m0();
                break;
            default:
                break;
        }
        a.R0(x, y);
    }

    @Override
    public boolean a(float delta) {
        if (anchor < 0) {
            a.R0(x, y);
        } else {
            applyAnchor(anchor);
        }
        // Always completes on its first step.
        return true;
    }
}
