/*
 * Decides whether each item's text matches a pattern, records which character ranges matched, and
 * returns the matches in sorted order. Matching first tries the pattern as one contiguous
 * substring. When part matching is on, it then walks the pattern across word starts, consuming a
 * prefix of each word until the pattern is used up. A word starts after a separator character or
 * at an uppercase letter that follows a non-uppercase one. matchFilter runs match on every item of
 * the list, then orders the results with compare in SORT_BY_STR mode.
 */
package com.norrolix.common.util;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.model.MatchResult;
import com.norrolix.common.util.model.Position;
import com.norrolix.common.util.model.StringGetter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 具体实现模糊过滤功能
 */
public class MatchFilter<T> {
	
	/**
	 * 字符串排序
	 */
	public static final int SORT_BY_STR=1;
	
	/**
	 * 匹配位置排序
	 */
	public static final int SORT_BY_POSITIONS=2;
	
	/**
	 * 默认分隔符：分割逻辑中，大写字母也作为分隔
	 */
	public static final char[] DEFAULT_SEPARATORS={' ','_'};
	
	/**
	 * 是否允许部分匹配
	 */
	private boolean partMatch;
	
	/**
	 * 是否忽略大小写
	 */
	private boolean ignoreCase;
	
	/**
	 * 待匹配的列表
	 */
	private List<T> readyList;
	
	/**
	 * 分隔符
	 */
	private char[] separators;
	
	/**
	 * 获取比较的字符串
	 */
	private StringGetter<T> getter;
	
	public MatchFilter(){
		this(null,StringGetter.<T>newDefaultInstance(),true,true,DEFAULT_SEPARATORS);
	}
	
	public MatchFilter(List<T> readyList){
		this(readyList,StringGetter.<T>newDefaultInstance(),true,true,DEFAULT_SEPARATORS);
	}
	
	public MatchFilter(List<T> readyList,boolean partMatch){
		this(readyList,StringGetter.<T>newDefaultInstance(),true,partMatch,DEFAULT_SEPARATORS);
	}
	
	public MatchFilter(List<T> readyList,StringGetter<T> getter){
		this(readyList,getter,true,true,DEFAULT_SEPARATORS);
	}
	
	public MatchFilter(List<T> readyList,char... separator){
		this(readyList,StringGetter.<T>newDefaultInstance(),true,true,separator);
	}
	
	/**
	 * Each null argument is replaced, so later code never checks for null: an empty list, the
	 * default getter, or an empty separator array. With an empty separator array, only camel-case
	 * boundaries start new words.
	 */
	public MatchFilter(List<T> readyList,StringGetter<T> getter,boolean ignoreCase,boolean partMatch,char... separators){
		readyList=readyList==null ? new ArrayList<T>() : readyList;
		this.readyList=readyList;
		getter=getter==null ? StringGetter.<T>newDefaultInstance() : getter;
		this.getter=getter;
		this.ignoreCase=ignoreCase;
		this.partMatch=partMatch;
		separators=separators==null ? new char[0] : separators;
		this.separators=separators;
	}
	
	/**
	 * 过滤匹配所有对象
	 */
	public List<MatchResult<T>> matchFilter(String pattern){
		List<MatchResult<T>> results=new ArrayList<MatchResult<T>>();
		for(T obj : this.readyList){
			MatchResult<T> result=match(obj,pattern);
			if(result!=null){
				results.add(result);
			}
		}
		// Orders results with the two-list-plus-string compare overload, which uses SORT_BY_STR,
		// so results with a single contiguous range come before results with split ranges.
		Collections.sort(results,new Comparator<MatchResult<T>>() {
			@Override
			public int compare(MatchResult<T> o1, MatchResult<T> o2) {
				return MatchFilter.compare(o1.getCmpStr(),o1.getPositions(),o2.getCmpStr(),o2.getPositions());
			}
		});
		return results;
	}
	
	/**
	 * 比较函数【通过起始大小】
	 */
	public static int compare(String str1,List<Position> p1List,String str2,List<Position> p2List){
		return compare(str1,p1List,str2,p2List,SORT_BY_STR);
	}
	
	/**
	 * 比较函数
	 */
	public static int compare(String str1,List<Position> p1List,String str2,List<Position> p2List,int type){
		switch (type) {
			case SORT_BY_STR:{
				//完全匹配的优先
				if(p1List.size()==1 && p2List.size()==1){
					// When both results have one range, the earlier start sorts first, e.g. start
					// 0 before start 3.
					return p1List.get(0).getStart()-p2List.get(0).getStart();
				}
				else if(p1List.size()==1 ^ p2List.size()==1){
					// Only one side has a single range here, so for sizes 1 and 2 this returns -1
					// and the single-range result sorts first.
					return p1List.size()-p2List.size();
				}
				else{
					return str1.compareTo(str2);
				}
			}
			case SORT_BY_POSITIONS:{
				// Positions mode walks both range lists in step and returns the first differing
				// start. If every shared start is equal, the strings decide.
				if(p1List.size()==1 ^ p2List.size()==1){
					return p1List.size()-p2List.size();
				}
				else{
					for(int i=0;i<p1List.size() && i<p2List.size();i++){
						if(p1List.get(i).getStart()!=p2List.get(i).getStart()){
							return p1List.get(i).getStart()-p2List.get(i).getStart();
						}
					}
				}
				return str1.compareTo(str2);
			}
			default :{
				return 0;
			}
		}
	}
	
	/**
	 * 匹配目标元素：即判断是否满足要求，并记录具体匹配的位置
	 */
	public MatchResult<T> match(T cmpObj,String pattern){
		// The getter's string is trimmed, and its original case is kept in orgCmpStr: the returned
		// result shows the original text, and word boundaries are found by uppercase letters in
		// the original.
		String cmpStr=getter.getCmpString(cmpObj).trim();
		String orgCmpStr=cmpStr;
		pattern=pattern.trim();
		if(ignoreCase){
			cmpStr=cmpStr.toLowerCase();
			pattern=pattern.toLowerCase();
		}
		//模板长度大于匹配字符串，忽略探测
		if(cmpStr.length() < pattern.length() ){
			return null;
		}
		//长度相同时，必须完全相等
		if(cmpStr.length() == pattern.length() && !cmpStr.equals(pattern)){
			return null;
		}
		MatchResult<T> result=new MatchResult<T>(cmpObj, orgCmpStr);
		//最简单模式：完整包含模板，直接索引
		if(cmpStr.contains(pattern)){
			// Records only the first occurrence, as one range from its index to its index plus the
			// pattern length.
			result.addPosition(cmpStr.indexOf(pattern), cmpStr.indexOf(pattern)+pattern.length());
			return result;
		}
		//其余可能性
		else if(partMatch){
			// curStart marks where the current word's matched run began. patternCurPos is how much
			// of the pattern has been consumed so far.
			int curStart=0;
			int patternCurPos=0;
			int i=0;
			while(i<cmpStr.length()){
				if(cmpStr.charAt(i)==pattern.charAt(patternCurPos)){
					i++;
					patternCurPos++;
					if(patternCurPos==pattern.length()){
						result.addPosition(curStart, i);
						return result;
					}
				}
				else{
					// On a mismatch, the run matched in this word so far is saved as a range. The
					// walk then jumps to the next word start, so within a word only a prefix can
					// match.
					if(i>curStart){
						result.addPosition(curStart, i);
					}
					//特殊处理：模板中的对应位置是空格时，但是光标已经到了下一个单词，则忽略这个空格
					while(pattern.charAt(patternCurPos)==' '){
						patternCurPos++;
					}
					//计算下一个起始位置
					i=getNextStartIndex(orgCmpStr,i+1);
					if(i==-1){
						return null;
					}
					curStart=i;
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取下一个起始位置
	 */
	private int getNextStartIndex(String str,int fromIndex){
		// fromIndex is always at least 1 when called from match, so the reads at i-1 below stay in
		// range.
		if(fromIndex==str.length()){
			return -1;
		}
		for(int i=fromIndex;i<str.length();i++){
			boolean curIsSeparate=false;
			boolean lastIsSeparate=false;
			for(char separate : separators){
				if(str.charAt(i)==separate){
					// Over a run of the same separator, i moves to the run's last index, and that
					// index is returned when the run has length two or more. This lets a separator
					// in the pattern match it, e.g. index 6 in "Ss__sb". A single separator falls
					// through and is skipped instead.
					while(true){
						if(i+1==str.length()){
							return str.charAt(i-1)==str.charAt(i) ? i : -1;
						}
						else if(str.charAt(i+1)==str.charAt(i)){
							i++;
						}
						else{
							break;
						}
					}
					if(str.charAt(i-1)==str.charAt(i)){
						return i;
					}
					curIsSeparate=true;
					break;
				}
				else{
					if(str.charAt(i-1)==separate){
						lastIsSeparate=true;
					}
				}
			}
			
			// The current character follows a separator and is not one itself, so it is the first
			// letter of a word: in "a_b" starting at 1, the result is 2.
			if(lastIsSeparate && !curIsSeparate){
				return i;
			}
			//驼峰逻辑：当前字符是大写，前面一个字符不是大写时，切割
			if(str.charAt(i)>='A' && str.charAt(i)<='Z'){
				// A run of capitals counts as one boundary: in "xAB", only index 1 splits.
				if(str.charAt(i-1)<'A' || str.charAt(i-1)>'Z'){
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * 基本测试代码
	 */
	public static void main(String[] args){
		// Prints true for each case whose result matches the expected text, where brackets mark
		// the matched ranges.
		try {
			testNormalMatch(false);
			testNormalMatch(true);
			
			//大驼峰
			testOneMatch("zXaSsd__sb__cbDdls","ssd", "zXa[Ssd]__sb__cbDdls");
			testOneMatch("zXaSs__sb__cbDdls", "ssd", "zXa[Ss]__sb__cb[D]dls");
			//大驼峰+空格
			testOneMatch("zXaSs__sb__cbDdls","s    sd", "zXa[S]s__[s]b__cb[D]dls");
			//大驼峰+特殊字符
			testOneMatch("zXaSs__sb__cbDdls","s_sd", "zXa[S]s_[_s]b__cb[D]dls");
			testOneMatch("zXaSs_sb__cbDdls","s_sd", "false");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints true on success; otherwise it prints the expected text and the actual text. A null
	 * result is compared against the literal "false".
	 */
	private static void testOneMatch(String cmpStr,String pattern,String expect){
		MatchFilter<String> matcher=new MatchFilter<String>();
		MatchResult<String> result=matcher.match(cmpStr, pattern);
		System.out.println(result==null ? StringUtil.equals("false", expect)
				: (StringUtil.equals(result.toString(),expect ) ? true : "expect:"+expect+" ——return:"+result.toString()) );
	}
	
	/**
	 * Runs the same six strings with part matching off and then on, and compares the concatenated
	 * sorted results with the expected text. Only the entries that contain "ssd" appear when part
	 * matching is off.
	 */
	private static void testNormalMatch(boolean partMatch) throws IOException{
		List<String> readyList=new ArrayList<String>();
		readyList.add("z_sdssDdls");
		readyList.add("zssddls");
		readyList.add("sb_d_sdp");
		readyList.add("d_ssx dp");
		readyList.add("zXaSsbBDbDdls");
		readyList.add("zXaSs__b__cbDdls");
		//针对所有待匹配的数据，匹配待匹配表达式
		String allMatchExpect="z[ssd]dlsz_sd[ssD]dls";
		String partMatchExpect="z[ssd]dlsz_sd[ssD]dlsd_[ss]x [d]p[s]b_d_[sd]p"
								+ "zXa[Ss]__b__cb[D]dls"
								+ "zXa[Ss]bBDb[D]dls";
		StringBuilder ret=new StringBuilder();
		MatchFilter<String> matcher=new MatchFilter<String>(readyList, partMatch);
		long start=System.currentTimeMillis();
		List<MatchResult<String>> matchList=matcher.matchFilter("ssd");
		for(MatchResult<String> result : matchList){
			ret.append(result.toString());
		}
		System.err.print(partMatch+"-used: "+DateUtil.getTimeStr(System.currentTimeMillis()-start));
		System.out.println(partMatch ? CStringUtil.equals(partMatchExpect, ret.toString()) 
				: CStringUtil.equals(allMatchExpect, ret.toString()));
	}
}
