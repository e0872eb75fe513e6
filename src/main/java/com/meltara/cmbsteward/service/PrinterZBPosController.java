/*
 * Turns a JSON print job into aligned text lines on a device printer driven through the SpDev and
 * Printer SDK classes. startPrint rejects a job while isPrinting is set, then sets up the device
 * and a result callback in initPrinter, clears the buffer and applies base settings. It parses the
 * job with Gson and passes each line through printLine and printLineInternal, which measure text
 * in pixels with the asciiLen table against 384-pixel paper, pad with spaces to align and split
 * lines that are too wide. finishPrint adds trailing blank lines and calls Print, and the outcome
 * reaches the listener through the callback.
 */
package com.meltara.cmbsteward.service;

import static com.meltara.cmbsteward.service.print.Constants.FONT_SIZE_EXTRA_LARGE;
import static com.meltara.cmbsteward.service.print.Constants.FONT_SIZE_LARGE;
import static com.meltara.cmbsteward.service.print.Constants.FONT_SIZE_MEDIUM;
import static com.meltara.cmbsteward.service.print.Constants.FONT_SIZE_SMALL;
import static com.meltara.cmbsteward.service.print.Constants.LINE_COL_DELIMETER;
import static com.meltara.cmbsteward.service.print.Constants.POS_CENTER;
import static com.meltara.cmbsteward.service.print.Constants.POS_LEFT;
import static com.meltara.cmbsteward.service.print.Constants.POS_PAIR;
import static com.meltara.cmbsteward.service.print.Constants.POS_RIGHT;

import android.content.Context;
import android.util.Log;

import com.bw.spdev.PosDevCallBackController;
import com.bw.spdev.Printer;
import com.bw.spdev.SpDev;
import com.meltara.cmbsteward.service.print.PrintLines;
import com.google.gson.Gson;

public class PrinterZBPosController extends PrinterBaseController {

    /**
     * 默认的字体像素宽度
     */
    static final int CHN_CHAR_WIDTH= 24;
    /**
     * 纸张的默认宽度
     */
    private static final int TOTAL_WIDTH=384;
    /**
     * 默认的字体大小
     */
    private static final int DEFAULT_FONT_SIZE=24;
    /**
     * Pixel width for each char code below 255, indexed by the char itself. Both measuring methods
     * check c<255 before indexing, because index 255 would be out of range.
     */
    static int[] asciiLen=new int[255];
    SpDev spDev;
    Printer printer;
    /**
     * Holds the size last sent to the printer by fontSizeMapping; text measurement uses asciiLen
     * only and does not read this value.
     */
    private int fontSize= DEFAULT_FONT_SIZE;

    static{
        //默认按中文字符宽度计算
        for(int i=0;i<asciiLen.length;i++){
            // Every code starts at the Chinese-character width, so any symbol not listed below is
            // measured as wide.
            asciiLen[i]=CHN_CHAR_WIDTH;
        }
        asciiLen['a']=13;
        asciiLen['b']=14;
        asciiLen['c']=11;
        asciiLen['d']=14;
        asciiLen['e']=12;
        asciiLen['f']=9;
        asciiLen['g']=13;
        asciiLen['h']=14;
        asciiLen['i']=6;
        asciiLen['j']=6;
        asciiLen['k']=12;
        asciiLen['l']=6;
        asciiLen['m']=22;
        asciiLen['n']=14;
        asciiLen['o']=14;
        asciiLen['p']=14;
        asciiLen['q']=14;
        asciiLen['r']=10;
        asciiLen['s']=11;
        asciiLen['t']=9;
        asciiLen['u']=14;
        asciiLen['v']=12;
        asciiLen['w']=18;
        asciiLen['x']=12;
        asciiLen['y']=12;
        asciiLen['z']=11;
        asciiLen['A']=15;
        asciiLen['B']=15;
        asciiLen['C']=14;
        asciiLen['D']=16;
        asciiLen['E']=12;
        asciiLen['F']=12;
        asciiLen['G']=16;
        asciiLen['H']=17;
        asciiLen['I']=8;
        asciiLen['J']=6;
        asciiLen['K']=14;
        asciiLen['L']=12;
        asciiLen['M']=21;
        asciiLen['N']=17;
        asciiLen['O']=18;
        asciiLen['P']=14;
        asciiLen['Q']=18;
        asciiLen['R']=14;
        asciiLen['S']=12;
        asciiLen['T']=14;
        asciiLen['U']=16;
        asciiLen['V']=14;
        asciiLen['W']=21;
        asciiLen['X']=13;
        asciiLen['Y']=13;
        asciiLen['Z']=13;
        asciiLen['1']=13;
        asciiLen['2']=13;
        asciiLen['3']=13;
        asciiLen['4']=13;
        asciiLen['5']=13;
        asciiLen['6']=13;
        asciiLen['7']=13;
        asciiLen['8']=13;
        asciiLen['9']=13;
        asciiLen['0']=13;
        asciiLen['(']=7;
        
        // The space width is the unit for all padding: every pad space added by printLineInternal
        // and printLine counts as 6 px.
        asciiLen[' ']=6; //空格键
        asciiLen[')']=7;
        asciiLen['-']=8;
        asciiLen[':']=7;
        asciiLen['.']=7;
    }
    /*标志是否在打印中，用来防止重复打印*/
    boolean isPrinting=false;
    public PrinterZBPosController(Context context) {
        super(context);
    }

    @Override
    public void init() {

    }

    /*打印机回调监听*/
    IPrintStateListener mlistener;
    /**
     * 打印机回调
     * @param listener
     * @return
     */
    private PosDevCallBackController createPrintCallBack(final IPrintStateListener listener){
        // Every result code, success or failure, clears the buffer and drops the busy flag.
        return new PosDevCallBackController(){
            // Code 0 is success, and the listed negative codes each map to their own message; the
            // code is returned unchanged.
            @Override
            public int onPrinterPrint(int code) {
                switch (code) {
                    case 0:
                        listener.onPrintFinsh(true,"打印成功");
                        break;
                    case -40001:
                        listener.onPrintFinsh(false,"一般故障！");
                        break;
                    case -40002:
                        listener.onPrintFinsh(false,"打印机缺纸！");
                        break;
                    case -40003:
                        listener.onPrintFinsh(false,"打印机过热，请稍后打印！");
                        break;
                    case -40004:
                        listener.onPrintFinsh(false,"打印图片不存在！");
                        break;
                    case -40005:
                        listener.onPrintFinsh(false,"其他故障！");
                        break;
                    default:
                        listener.onPrintFinsh(false,"未知错误！");
                        break;
                }
                printer.ClearPrintData();
                isPrinting=false;
                return code;
            }

        };
    }

    /**
     * 完成打印
     */
    private void finishPrint(){
        // Six lines that hold only a space follow the content, then Print sends the whole buffer.
        printer.AddString(" \n \n \n \n \n \n");
        printer.Print();
    }

    /**
     * 字体映射
     * @param size
     */
    private void fontSizeMapping(String size){
        // Resetting first makes an unrecognised or null size fall back to 24, because equals on a
        // constant returns false for null.
        fontSize =DEFAULT_FONT_SIZE;
        if(FONT_SIZE_EXTRA_LARGE.equals(size)){
            fontSize=64;
        }else if(FONT_SIZE_LARGE.equals(size)){
            fontSize =32;
        }else if(FONT_SIZE_MEDIUM.equals(size)){
            fontSize =24;
        }else if(FONT_SIZE_SMALL.equals(size)){
            fontSize =16;
        }
        printer.SetFontSize(fontSize);
    }

    /**
     * 获取需要换行的位置
     * @param str
     * @return
     */
    private int getChangeLinePos(String str){
        // Returns the index of the char at which the running width first reaches 384, and that
        // char starts the next piece. Example: sixteen wide chars reach 16×24=384 at i=15, so the
        // first piece is 15 chars (360 px). If the width never reaches 384, the full length is
        // returned.
        int count=0,i=0;
        for( i=0;i<str.length();i++){
            char c=str.charAt(i);
            if(c<255&&c>=0){
                count+=asciiLen[c];
            }else{
                count+=CHN_CHAR_WIDTH;
            }
            if(count>=TOTAL_WIDTH){
                break;
            }
        }
        return i;
    }

    /**
     * 获取字符串打印在纸上的像素长度，用于对齐
     * @return
     */
    private int countPixLength(String str){
        // Sums per-char widths with no cap, so "ab" gives 13+14=27 px.
        int len=0;
        for(int i=0;i<str.length();i++){
            char c=str.charAt(i);
            if(c<255&&c>=0){
                len+=asciiLen[c];
            }else{
                len+=CHN_CHAR_WIDTH;
            }
        }
        return len;
    }
    /**
     * 空格填充 字符串工具
     * @param num
     * @return
     */
    private String strRepeat(int num,String str){
        // A count of zero or less yields an empty string, so negative pad counts add no spaces.
        StringBuilder sb= new StringBuilder();
        for(int i=0;i<num;i++){
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * 实际执行打印---内部方法
     * @param content 需要打印的内容
     * @param pos 居中 居左 居右
     */
    private void printLineInternal(String content,String pos){
        // Each half is measured again on recursion, so a tail that is still 384 px or wider is
        // split once more.
        int len=countPixLength(content);
        if(len>=TOTAL_WIDTH){
            int breakPos=getChangeLinePos(content);
            printLineInternal(content.substring(0,breakPos),pos);
            printLineInternal(content.substring(breakPos,content.length()),pos);
        }else{
            if(POS_CENTER.equals(pos)){
                // Free pixels are converted to space count, less one, and half of that goes on the
                // left. Example: 200 px of content gives 184/6=30, minus 1 is 29, and 29/2 = 14
                // spaces (84 px).
                int blankCount=(TOTAL_WIDTH-countPixLength(content))/asciiLen[' ']-1;
                printer.AddString(strRepeat(blankCount/2," ")+content);
            }else if(POS_RIGHT.equals(pos)){
                // Two spaces are held back as a right margin. Example: 200 px gives 30-2=28 spaces
                // (168 px), for a total of 368 px.
                int blankCount=(TOTAL_WIDTH-countPixLength(content))/asciiLen[' ']-2;
                printer.AddString(strRepeat(blankCount," ")+content);
            }else{
                // LEFT, and any other position value, is added without padding.
                printer.AddString(content);
            }
        }
    }

    private boolean isSplitLine(String content){
        // The regex must match the whole string, so an empty string also counts as a divider.
        return content.matches("-*");
    }

    /**
     * 打印一行字
     * @param content
     */
    private void printLine(String content,String pos,boolean isBold,String fontSize){
        Log.i("LINE",content);
        fontSizeMapping(fontSize);
        if(isSplitLine(content)){
            // The divider is always 384/8=48 dashes, whatever the input length. The early return
            // skips SetProperty, so the previous line's setting stays in effect.
            printer.AddString(strRepeat(TOTAL_WIDTH/asciiLen['-'],"-"));
            return;
        }

        if(isBold){
            printer.SetProperty(1);
        }else{
            printer.SetProperty(0);
        }
        if(POS_PAIR.equals(pos)){
            // Only the first two parts are used. With fewer than two parts the whole content
            // prints left-aligned.
            String strs[]=content.split(LINE_COL_DELIMETER);
            if(strs.length<2){
                printLineInternal(content,POS_LEFT);
                return;
            }
            String leftCol=strs[0];
            String rightCol=strs[1];
            int len=countPixLength(leftCol+rightCol);
            // When both columns together reach the paper width, they print on separate lines: left
            // column left-aligned, right column right-aligned.
            if(len>=TOTAL_WIDTH){
                printLineInternal(leftCol,POS_LEFT);
                printLineInternal(rightCol,POS_RIGHT);
            }else{
                // Example: columns of 100 px and 80 px give 204/6=34, minus 2 is 32 spaces (192
                // px), for a total of 372 px. That is under 384, so printLineInternal does not
                // split it again.
                int blankCount=(TOTAL_WIDTH-len)/asciiLen[' ']-2;
                printLineInternal(leftCol+strRepeat(blankCount," ")+rightCol,POS_LEFT);
            }

        }else{
            printLineInternal(content,pos);
        }
    }

    private void initPrinter(final IPrintStateListener listener){
        mlistener=listener;
        // Every job creates the device again and sets the app context before Printer.Init receives
        // a callback bound to this job's listener.
        spDev =  SpDev.getInstance();
        spDev.SpDevCreate();
        spDev.SpDevSetAppContext(context.getApplicationContext());
        printer = Printer.getInstance();
        printer.Init(createPrintCallBack(listener), context);

    }



    /**
     * 调用sdk进行打印工作
     * @param data
     * @param listener
     */
    @Override
    public void startPrint(String data, IPrintStateListener listener) {
        // A second job is refused before any printer call, so the running job's buffer is
        // untouched.
        if(isPrinting){
            listener.onPrintFinsh(false,"打印机正忙！");
            return ;
        }
        initPrinter(listener);
        isPrinting=true;
        printer.ClearPrintData();
        printer.SetFontSize(DEFAULT_FONT_SIZE);
        printer.SetStep(1000);
        printer.SetPrinterPara((short) 1500);
        printer.SetCharSpace(0);
        try{
            // Malformed JSON throws a Gson RuntimeException. Null data makes fromJson return null
            // and the next call throw NullPointerException, so both cases reach the catch.
            PrintLines lines=new Gson().fromJson(data,PrintLines.class);
            PrintLines.PrintLine[] pls=lines.getPrintLines();
            for(PrintLines.PrintLine pl:pls){
                printLine(pl.getContent(),pl.getPos(),pl.isBold(),pl.getSize());
            }
        }catch(RuntimeException e){
            // This undoes the setup: it clears the buffer, resets the busy flag, releases the
            // device and reports the error. Print is not reached.
            printer.ClearPrintData();
            isPrinting=false;
            spDev.SpDevRelease();
            listener.onPrintFinsh(false,"打印数据错误！");
            return;
        }
        finishPrint();
        // The printer's outcome reaches the listener through the callback set in initPrinter.
        spDev.SpDevRelease(); //完成一次打印后释放资源
    }

}
