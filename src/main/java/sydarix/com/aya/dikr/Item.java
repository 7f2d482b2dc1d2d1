/*
 * Plain holder for a dikr entry: two text strings fixed at construction plus a mutable checked
 * flag.
 */
package sydarix.com.aya.dikr;

public class Item {
    String Text;
    String Text2;
    boolean checked;
    public Item(String Text, String Text2){ this.Text= Text; this.Text2=Text2;}
    public String getText(){return Text;}
    public String getText2(){return Text2;}
    public boolean getChecked(){return checked;}
    public void setChecked(boolean c){checked=c; }
}
