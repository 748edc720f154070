/*
 * Builds ORDER BY completion prompts from what the parser value stack holds. Each non-null stack
 * value, read from the top down, is passed to the inherited addNparNormalTV and addNparSelectItem
 * helpers, which fill a table/view list and a select-item list. Each table/view is then wrapped in
 * NparTvObj and expanded through getPrompts with the flag true. After that, one prompt per select
 * item is added, so prompts from tables come before prompts from select aliases.
 */
package com.norrolix.common.sql.assistant.prompt.query.symbol;

import com.norrolix.common.sql.assistant.prompt.config.InputSQL;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.QueryYYStack;
import com.norrolix.common.sql.assistant.prompt.query.model.NparTvObj;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;

import dm.npar.npar_normal_tv_t;
import dm.npar.npar_select_item_t;

import java.util.ArrayList;
import java.util.List;

public class order_by_list extends BaseSymbol {

	@Override
	protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack, InputSQL inputSQL,
			String nonTerminalSymbol, String[] parent, String userName) {

		List<Prompt> prompts = new ArrayList<Prompt>();
		List<npar_normal_tv_t> tvList = new ArrayList<npar_normal_tv_t>();// 公共tableview信息
		List<npar_select_item_t> selectItems = new ArrayList<npar_select_item_t>();
		// 倒着遍历全部的值
		for (int i = queryYYStack.getSize() - 1; i >= 0; i--) {
			// Null slots are skipped. Every other value is offered to both collectors, and each
			// collector decides whether the value belongs in its list.
			Object obj = queryYYStack.getValueStack()[i];
			if (obj == null) {
				continue;
			}

			// 获得table信息
			addNparNormalTV(tvList, obj);

			// 增加select的别名
			addNparSelectItem(selectItems, obj);

		}

		// Tables are expanded first and select items are added after them. This fixes the order of
		// the returned list.
		for (int i = 0; i < tvList.size(); i++) {
			npar_normal_tv_t tmpTv = tvList.get(i);
			NparTvObj nparTvObj = new NparTvObj(tmpTv);
			appendList(prompts, getPrompts(queryConfig, nparTvObj, true));
		}

		for (int i = 0; i < selectItems.size(); i++) {
			npar_select_item_t selectItem = selectItems.get(i);
			add(prompts, getPrompt(selectItem));
		}
		return prompts;
	}

}
