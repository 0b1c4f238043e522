/*
 * Builds one stylesheet string by appending CSS rules in sequence and returns it. The rules style
 * two-column tab navigation with a thicker underline on the active tab, a bordered list table with
 * centred cells, and a green gradient button with hover and pressed states.
 */
package com.calretix.BloodV2;

public class CSS {
	public static String getH () {
		// Starts empty, and each append adds rule text with no newline or separator, so braces and
		// semicolons alone keep the rules apart.
		String h = "";

	    // Each tab item and link is 45% wide and floats left, so two tabs sit side by side above
	    // the container's bottom border.
	    h += "#tabs {margin:0;  height:30px; border-bottom:1px solid #05154B;}#tabs li {margin:0; padding:0; display:block; float:left; list-style-type:none; width:45%; height:15px; text-align:center;}#tabs a {float:left; line-height:16px; font-weight:bold; width:45%; height:26px; text-decoration:none; font-family:\ufffd\ufffd\ufffd\ufffd, \ufffd\ufffd\ufffd\ufffd\u00fc;font-size:14px; color:#4168F1;}";
	    // An element with class active gets a 4px bottom border, which marks the selected tab.
	    h += ".active  {border-bottom:4px solid #05154B; color:#071E6B;}";

	    h += "";
	    h += "";
	    // The table draws only its top and left borders and each cell draws only its right and
	    // bottom ones, so with collapsed borders each grid line shows once.
	    h += "table.ListStyle";
	    h += "{";
	    h += "    border-collapse: collapse;";
	    h += "    border: solid 0px;";
	    h += "    border-color: #E3E3E3; ";
	    h += "\tfont-size:12px;";
	    h += "    border-width: 1px 0px 0px 1px;";
	    h += "    width: 100%;";
	    h += "}";
	    h += "table.ListStyle td, table.ListStyle th";
	    h += "{";
	    h += "    min-height: 18px;";
	    h += "    padding-left: 3px;";
	    h += "    border-width: 0px 1px 1px 0px;";
	    h += "    border-style: solid;";
	    h += "    border-color: #E3E3E3;";
	    h += "}";
	    h += "table.ListStyle th";
	    h += "{";
	    h += "    background-color: #FAFAFA;";
	    h += "    font-weight: normal;";
	    h += "}";

	    // Data cells are centred and drop from the table's 12px font to 10px; header cells keep
	    // the larger size.
	    h += "table.ListStyle td";
	    h += "{";
	    h += "\ttext-align:center;";
	    h += "\tfont-size:10px;";
	    h += "}";


	    

		h += "";
	    h += "";
	    // Prefixed gradients, shadows and radii come before the unprefixed form, so an engine that
	    // knows the standard property applies it last; the solid background-color gives a colour
	    // where no gradient is drawn.
	    h += ".myButton {";
	    h += "\t-moz-box-shadow:inset 0px 1px 0px 0px #d9fbbe;";
	    h += "\t-webkit-box-shadow:inset 0px 1px 0px 0px #d9fbbe;";
	    h += "\tbox-shadow:inset 0px 1px 0px 0px #d9fbbe;";
	    h += "\tbackground:-webkit-gradient(linear, left top, left bottom, color-stop(0.05, #b8e356), color-stop(1, #a5cc52));";
	    h += "\tbackground:-moz-linear-gradient(top, #b8e356 5%, #a5cc52 100%);";
	    h += "\tbackground:-webkit-linear-gradient(top, #b8e356 5%, #a5cc52 100%);";
	    h += "\tbackground:-o-linear-gradient(top, #b8e356 5%, #a5cc52 100%);";
	    h += "\tbackground:-ms-linear-gradient(top, #b8e356 5%, #a5cc52 100%);";
	    h += "\tbackground:linear-gradient(to bottom, #b8e356 5%, #a5cc52 100%);";
	    h += "\tfilter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#b8e356', endColorstr='#a5cc52',GradientType=0);";
	    h += "\tbackground-color:#b8e356;";
	    h += "\t-moz-border-radius:6px;";
	    h += "\t-webkit-border-radius:6px;";
	    h += "\tborder-radius:6px;";
	    h += "\tborder:1px solid #83c41a;";
	    h += "\tdisplay:inline-block;";
	    h += "\tcursor:pointer;";
	    h += "\tcolor:#ffffff;";
	    h += "\tfont-family:arial;";
	    h += "\tfont-size:10px;";
	    h += "\tfont-weight:bold;";
	    h += "\tpadding:6px 12px;";
	    h += "\ttext-decoration:none;";
	    h += "\ttext-shadow:0px 1px 0px #86ae47;";
	    h += "}";
	    // Hover swaps the gradient's two colours, which reverses its direction.
	    h += ".myButton:hover {";
	    h += "\tbackground:-webkit-gradient(linear, left top, left bottom, color-stop(0.05, #a5cc52), color-stop(1, #b8e356));";
	    h += "\tbackground:-moz-linear-gradient(top, #a5cc52 5%, #b8e356 100%);";
	    h += "\tbackground:-webkit-linear-gradient(top, #a5cc52 5%, #b8e356 100%);";
	    h += "\tbackground:-o-linear-gradient(top, #a5cc52 5%, #b8e356 100%);";
	    h += "\tbackground:-ms-linear-gradient(top, #a5cc52 5%, #b8e356 100%);";
	    h += "\tbackground:linear-gradient(to bottom, #a5cc52 5%, #b8e356 100%);";
	    h += "\tfilter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#a5cc52', endColorstr='#b8e356',GradientType=0);";
	    h += "\tbackground-color:#a5cc52;";
	    h += "}";
	    // Pressing moves the button down by one pixel.
	    h += ".myButton:active {";
	    h += "\tposition:relative;";
	    h += "\ttop:1px;";
	    h += "}";

		return h;
	}
	
}
