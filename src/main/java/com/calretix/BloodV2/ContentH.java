/*
 * Builds the complete HTML page of a monthly calendar for health readings as one string, with the
 * stylesheet from CSS.getH() and all behaviour in an inline script. The script keeps the shown
 * year and month in setY and setM. showCalendar redraws the grid from them and setSelectDay
 * highlights a day; both then ask the host object window.android for data. setDivKg marks a day
 * cell, and setDetail appends one entry's readings to the detail area. On the Java side, the page
 * fills in the stylesheet, the month names from the default locale, and the legend and settings
 * labels from the app's string resources.
 */
package com.calretix.BloodV2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ContentH {

	/**
	 * The whole page, padding included, is rebuilt on every call; nothing is cached.
	 */
	static public String getH(){
		
		Calendar c = Calendar.getInstance() ; 
		// MMM gives the short month name in the default locale, used only for the month selector
		// options.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM");	
		
		// leading padding before the page markup
		String ret =	"";
		for(int i=0;i<1000;i++) ret+="                                                                                        ";
		
		
		ret += "<html>";
		ret += "\t\t<head>";
		ret += "\t\t<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>";
		ret += "\t\t<meta name='viewport' content='user-scalable=yes, initial-scale=1.0, maximum-scale=1, minimum-scale=1, width=device-width'>";		
		ret += "\t\t<meta name='apple-mobile-web-app-capable' content='yes'>";
		ret += "\t\t<meta name='apple-mobile-web-app-status-bar-style' content='black'>";
		ret += "\t\t<title>Calendar</title>";
		ret += "\t\t<style>";
		ret += CSS.getH() ;
		ret += "</style>";
		ret += "    \t";
		ret += "    \t";
		ret += "    \t</head>";
		ret += "\t\t";
		ret += "\t\t<script language='JavaScript'> ";
		ret += "today = new Date() ;";
		ret += "var year = today.getFullYear() ;";
		ret += "var month = today.getMonth() +1 ;";
		ret += "var date = today.getDate() ;";
		ret += "var setY = year;";
		ret += "var setM = month;";
		ret += "function setDDClick() { ";
		ret += "\tshowCalendar(setY, setM);";
		ret += "}";
		ret += "function replaceAll (str, pattern, newStr) { return str.split(pattern).join(newStr); }";
		ret += "function showCalendar(y, m) { ";
		ret += "\tsetY = y;";
		ret += "\tsetM =m;";
		// colcnt counts the rows closed so far; it decides the cell height after the loop.
		ret += "\tcolcnt =0; ";
		ret += "    var text = '<table border=1 cellpadding=0 cellspacing=0 width=100% height=70% bordercolor=#F5F5F5>';  ";
		ret += "    text += ''; ";
				
		// d1 is the weekday of day 1 of month m, with 0 for Sunday, and so the grid column where
		// day 1 goes. Example: y=2024, m=1 gives 2024+506-20+5+2+0-3 = 2514, and 2514 % 7 = 1, a
		// Monday. January and February subtract 2 or 3 by the leap rule in place of 4.
		ret += "    var d1 = (y+( y-y % 4)/4-(y-y % 100)/100+(y - y % 400)/ 400 + m * 2 + (m * 5 - m * 5 % 9)/ 9 -(m < 3 ? y % 4 || y % 100==0 && y % 400 ? 2:3:4))%7; ";
		ret += "    for (i = 0; i < 42; i++) { ";
		// At the start of the sixth row, stop if that cell is already past the last day, so no
		// empty row is drawn. The check comes before the row count, so a five-row month ends with
		// colcnt at 4 and gets the taller rows below.
		ret += "        if (i%7==0  && i > 28 ){  ";
		ret += "        if (i < d1 || i >= d1 + (m * 9 - m * 9 % 8)/8 % 2 +( m==2 ? y % 4 || y % 100==0 && y % 400 ? 28:29:30)) ";
		ret += "           break; ";
		ret += "       }  ";
		// Each row start after the first closes the previous row and bumps colcnt; the last row is
		// closed when the table is written out.
		ret += "        if (i!=0 && i%7==0) { text += '</tr>';  colcnt++; } ";
		ret += "        if (i%7==0 ) text += '<tr>'; ";
		// A cell is blank before d1 or past the last day. The length is floor(9m/8) % 2 plus 30,
		// or 28/29 for February by the leap rule: m=4 gives 4, even, so 30 days; m=8 gives 9, odd,
		// so 31.
		ret += "        if (i < d1 || i >= d1 + ( m * 9 -m * 9 % 8 )/ 8 % 2 +( m==2 ? y % 4 || y % 100==0 && y % 400 ? 28:29:30)) ";
		ret += "            text += '<td width=10%>&nbsp;</td>'; ";
		ret += "        else ";
		ret += "\t\t{";
		ret += "\t\t\tvar col ='';";
		// Column 0 is Sunday (red) and column 6 Saturday (blue), matching d1's numbering.
		ret += "\t\t\tif(i%7==0) col='red';";
		ret += "\t\t\tif(i%7==6) col='blue';";
		// The day is i+1-d1, so with d1=1 cell 1 holds day 1. It also keys the ids td_y_m_d and
		// divKg_y_m_d that setSelectDay and setDivKg look up.
		ret += "            text += '<td valign=top width=10%  style=height:16.6%;vertical-align:top; id=td_'+y+'_'+m+'_'+(i+1-d1)+' onclick=setSelectDay('+y+','+m+','+(i+1-d1)+')  ><font color='+col+'>' + (i+1-d1) + '</font>' ;";
		ret += "       \t    text += ' <br><div width=100% ALIGN=RIGHT ><font color=gray><small id=divKg_'+y+'_'+m+'_'+(i+1-d1)+' ></small>&nbsp;</font></div></td>'; ";
		ret += "\t\t}";
		ret += "    } ";
		// 16.6% is about a sixth of the table height; a five-row month switches to 20%, a fifth,
		// so its rows fill the same height.
		ret += "   if(colcnt <5) text = replaceAll(text, '16.6%','20%'); ";
		ret += "    document.getElementById('calendarDiv').innerHTML = text + '</tr></table>'; ";
		ret += "\tsY.value = setY;";
		ret += "\tsM.value = setM;";
		// Detail is emptied before the host is asked for the month, so entries from the previous
		// view do not remain.
		ret += "    detail.innerHTML ='' ; ";
		ret += "    window.android.getBloodMemoList(setY, setM); ";
		ret += "} ";
		ret += "function setDivKg(ssY,ssM,ssD,kg, bp1, bp2, bs ,pid)";
		ret += "{\t";
		// The lookup is null for a date outside the drawn month, so such calls do nothing; the
		// heart appears only when pid is non-empty.
		ret += "\tif( document.all['divKg_'+ssY+'_'+ssM+'_'+ssD] !=null) { ";
		ret += "\tif( pid !='' )document.all['divKg_'+ssY+'_'+ssM+'_'+ssD].innerHTML='<font color=#FF0000 >\u2665</font>';";
		ret += "}";
		ret += "}";
	
		ret += "var strY ='';";
		ret += "var strM ='';";
		ret += "function initJs()";
		ret += "{";
		ret += "\tstrY = '<table><tr><td><select id=sY onchange=chYM() >';";
		// The year list holds 200 options, setY-100 to setY+99, fixed around the year shown when
		// initJs runs.
		ret += "\tfor( i = -100 ; i <100 ;i++)";
		ret += "\t{";
		ret += "\t\tvar yyy = setY + i ; ";
		ret += "\t\tstrY += '<option value='+ yyy +'>'+ yyy +'</option>';";
		ret += "\t}";
		ret += "\tstrY += '</select></td>';";
		ret += "\tstrM = '<td><select id=sM onchange=chYM() >';";
		
		// localized month names for the month selector
		for(int i=1 ; i < 13 ; i++)
		{
			// Day 1 is set explicitly so each month index stays in its own month; with today's
			// date, say the 31st, February would roll into March.
			c.set(2001, i-1, 1, 1, 1);		
			ret += "\t\tstrM += '<option value=" + i + " >" + sdf.format(c.getTime()) + "</option>';";
		}	
		
		ret += "\tstrM += '</select></td></tr></table>';";
		ret += "\tdivYM.innerHTML  =  strY + strM;";
		ret += "\tsY.value = setY;";
		ret += "\tsM.value = setM;";
		// This comes last because showCalendar writes sY and sM, which exist only once divYM holds
		// the selectors.
		ret += "\tsetThisDay();\t";
		ret += "}";
		ret += "function chYM()";
		ret += "{\t";
		ret += "\tshowCalendar(parseInt(sY.value), parseInt(sM.value)) ;";
		ret += "}";
		
		ret += "var selectY;";
		ret += "var selectM;";
		ret += "var selectD;";
		ret += "function setSelectDay(ssY,ssM,ssD)";
		ret += "{\t";
		// On the first call selectY is undefined, the lookup finds nothing and no background is
		// cleared.
		ret += "\tif( document.all['td_'+selectY+'_'+selectM+'_'+selectD] !=null)";
		ret += "\tdocument.all['td_'+selectY+'_'+selectM+'_'+selectD].style.background='';";
		ret += "\tdocument.all['td_'+ssY+'_'+ssM+'_'+ssD].style.background='#C4F0CD';";
		ret += "\tselectY = ssY;";
		ret += "\tselectM = ssM;";
		ret += "\tselectD = ssD;";
		ret += "    detail.innerHTML ='' ; ";
		ret += "    window.android.getBloodMemo(ssY, ssM, ssD); ";
		ret += "}";
		ret += "function setThisDay()";
		ret += "{";
		ret += "\tshowCalendar(year, month);";
		ret += "\tsetSelectDay(year,month,date);";
		ret += "}";
		ret += "function setAddYM(yy, mm)";
		ret += "{";
		// parseInt covers setY and setM held as strings. Only single steps wrap: m of 0 or 13
		// moves the year, e.g. setM=1 with mm=-1 gives y-1 and m=12.
		ret += "\tvar y = parseInt(setY) + yy;";
		ret += "\tvar m = parseInt(setM)  + mm;";
		ret += "\tif(m == 0) ";
		ret += "\t{";
		ret += "\t\ty--;";
		ret += "\t\tm =12;";
		ret += "\t}";
		ret += "\tif(m ==13)";
		ret += "\t{";
		ret += "\t\ty++;";
		ret += "\t\tm=1;";
		ret += "\t}";
		ret += "\tshowCalendar(y,m) ;";
		ret += "}";

		ret += "function setDetail( dt , tm , kg , bp1, bp2, bs , pulse , temperature , memo,pid)";
		ret += "{";
		ret += " var scal =''; ";
		ret += "\tvar str ='';";
		ret += "\tstr +='<div style=width:100%;height:1px; ></div>';";
		ret += "\tstr +='<table width=100% bgcolor=#F5F5F5 >';";
		ret += "\tstr +='<tr><td width=90%><font color=gray><small>'+tm+'</small></font></td>'; ";
		ret += "\tstr +='<td width=1% rowspan=2><input type=button class=myButton  value=\u270e onclick=window.android.modify('+pid+')></td>'; ";
		ret += "\tstr +='</tr>'; ";
		ret += "\tstr +='<tr>'; ";
		ret += "\tstr +='<td align=left>'; ";
		ret += "\tif(bp1 !='' && bp2!='') str +='<small><font color=#FF0000>'+bp1+'/'+bp2+'</font>mmHg</small>'; ";
		ret += "\tif(bs !='') str +=' <small><font color=#E17E06>'+bs+'</font>mg/dl</small>'; ";
		ret += "\tif(kg !='') str +=' <small><font color=#3053DE>'+kg+'</font>kg</small>'; ";
		ret += "\tif(pulse !='') str +=' <small><font color=#0080c0>'+pulse+'</font>ppm</small>'; ";
		ret += "\tif(temperature !='') str +=' <small><font color=#66cc00>'+temperature+'</font>\u02da </small>'; ";
		ret += "\t\tstr +='</td>'; ";
		ret += "\tstr +='</tr>'; ";
		ret += "\tstr +='<tr bgcolor=#F5F5F5><td colspan=2  ><small>'+memo+'</small></td>'; ";
		ret += "\tstr +='</tr>'; ";
		ret += "    str +='</table>';";
		// Because this appends, several entries for a day stack up until showCalendar or
		// setSelectDay empties detail.
		ret += "\tdetail.innerHTML +=str;";
		ret += "}";

		ret += "</script> ";
		ret += "</head> ";
		ret += "<body> ";
		ret += "<table border=0 width=100% cellpadding=0 cellspacing=0>";
		ret += "<tr><td width=100% style='text-align:center' bgcolor=''  bgcolor='#C0C0C0' height=32 align=center bordercolorlight='#000000' bordercolordark='#000000'>";
		ret += "<table   align=center cellspacing=1 cellpadding=1 ><tr>";
		
		// The year-step buttons are hidden, so only the month steps and the today button show.
		ret += "<td><input type=button onclick='setAddYM(-1 , 0)'  class=myButton  value='<<' style='display:none'></td>";
		ret += "<td><input type=button onclick='setAddYM(0, -1)'    class=myButton  value='\u25c0'></td>";
		ret += "<td><span id='divYM'></span></td>";
		ret += "<td><input type=button onclick='setAddYM(0 , 1)'    class=myButton value='\u25b6'></td>";
		ret += "<td><input type=button onclick='setAddYM(1,0)'    class=myButton value='>>' style='display:none'></td>";
		ret += "<td><input type=button onclick='setThisDay()' value='\u2714'  class=myButton></td>";
		
		ret += "</tr></table>";
		ret += "</td></tr>";

		
		ret += "</table>";
		ret += "<table border=0 width=100%>";
		ret += "<tr>";
		ret += "<td width=100% align=left><small>";
		
		// The legend colours are the same hex values setDetail uses for blood pressure, bs, kg,
		// pulse and temperature.
		ret += "<font color=#FF0000>"+Content.mThis.getResources().getString(R.string.s2)+"</font> ";
		ret += "<font color=#E17E06>"+Content.mThis.getResources().getString(R.string.s3)+"</font> ";
		ret += "<font color=#3053DE>"+Content.mThis.getResources().getString(R.string.s4)+"</font> ";
		ret += "<font color=#0080c0>"+Content.mThis.getResources().getString(R.string.sPulse)+"</font> ";
		ret += "<font color=#66cc00>"+Content.mThis.getResources().getString(R.string.sTemperature)+"</font> ";

		ret += "</small></td>";
		ret += "<td width=1% align=right >";
		
		// The settings button is rendered but hidden.
		ret += "<input type=button onclick='window.android.goSetting()' value='"+Content.mThis.getResources().getString(R.string.s7)+"'  class=myButton style='display:none'>";
		ret += "</td>";
		ret += "</tr>";
		ret += "</table>";
		// calendarDiv receives the grid from showCalendar; detail receives the entries from
		// setDetail.
		ret += "<div id='calendarDiv' style='font-family:Gulim;font-size:9pt;'></div>";
		 
		ret += "<div id='detail'></div>";
		
		ret += "</body> ";
		ret += "</html> ";
		
		
		return ret;
	}
}
