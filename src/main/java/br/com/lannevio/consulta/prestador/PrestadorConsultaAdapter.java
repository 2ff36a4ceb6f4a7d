/*
 * Renders each PrestadorConsultaTO as a list row showing the name, specialty and place. The row
 * also shows a neighbourhood and city line, the next free date and time, and a count of further
 * slots. Rows are reused through convertView, so each text field is written or cleared on every
 * call. The date and time are tinted with the client theme color when one is set.
 */
package br.com.lannevio.consulta.prestador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.lannevio.to.PrestadorConsultaTO;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.LogHelper;
import br.com.tcsistemas.common.date.DataHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.androidquery.AQuery;
import com.bradebex.mobile.R;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class PrestadorConsultaAdapter extends ArrayAdapter<PrestadorConsultaTO> {

	private final CustomizacaoCliente customizacaoCliente;

	public PrestadorConsultaAdapter(Context context, List<PrestadorConsultaTO> objects) {
		// The layout resource is 0 because getView inflates its own row layout.
		super(context, 0, objects);
		customizacaoCliente = new CustomizacaoCliente(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.ly_item_prestador_consulta, null);
		}
		PrestadorConsultaTO item = getItem(position);

		AQuery aQuery = new AQuery(convertView);
		aQuery.id(R.id.textview_nome).text(item.getNmPrestador());
		aQuery.id(R.id.textview_esp).text(item.getDsEspecialidade());
		aQuery.id(R.id.textview_local).text(item.getDsLocal());
		// With cidade "Campinas", estado "SP" and bairro "Centro", the two merges give "Campinas,
		// SP" and then "Centro - Campinas, SP".
		String cidadeEstado = StringHelper.mergeSeparator(", ", item.getCidade(), item.getEstado());
		cidadeEstado = StringHelper.mergeSeparator(" - ", item.getBairro(), cidadeEstado);
		aQuery.id(R.id.textview_end).text(cidadeEstado);
		if (item.getDtProximo() != null) {
			try {
				// The date is shown as day and upper-cased month abbreviation, and the time with a
				// literal h, for example 14:30h.
				Date data = DataHelper.parse(item.getDtProximo(), "yyyy-MM-dd'T'HH:mm:ss");
				aQuery.id(R.id.textview_data).text(DataHelper.format(data, "dd MMM").toUpperCase());
				aQuery.id(R.id.textview_hora).text(DataHelper.format(data, "HH:mm'h'"));
			} catch (ParseException e) {
				LogHelper.log(e);
				aQuery.id(R.id.textview_data).text("");
				aQuery.id(R.id.textview_hora).text("");
			}
		} else {
			// A recycled row must not keep the previous provider's date.
			aQuery.id(R.id.textview_data).text("");
			aQuery.id(R.id.textview_hora).text("");
		}
		// Selecting the view here makes the gone, text and visible calls below apply to the slot
		// counter.
		aQuery.id(R.id.textview_quantidade);
		// A null or zero count hides the counter and 1 uses the singular string. Any other count
		// uses the plural string with the number filled in, so 3 yields the plural text with "3".
		if (item.getQtHorario() == null || item.getQtHorario() == 0) {
			aQuery.gone();
		} else if (item.getQtHorario() == 1) {
			aQuery.text(R.string._mais_horario).visible();
		} else {
			aQuery.text(R.string._mais_horarios, String.valueOf(item.getQtHorario())).visible();
		}

		if(customizacaoCliente.getFontColorTheme() != null){
			aQuery.id(R.id.textview_hora).textColor(customizacaoCliente.getFontColorTheme());
			aQuery.id(R.id.textview_data).textColor(customizacaoCliente.getFontColorTheme());
		}

		return convertView;
	}
}
