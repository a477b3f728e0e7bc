// Form code shared by the widget pages: fields built from lists of {name, label, options, number}, read back and sent on a click.

// Adds a label with an input (a select when the field has options) to box for each field.
function addFields(box, fields) {
    fields.forEach(function (field) {
        var label = document.createElement("label");
        label.textContent = field.label;
        var input;
        if (field.options) {
            input = document.createElement("select");
            Object.keys(field.options).forEach(function (value) {
                var option = document.createElement("option");
                option.value = value;
                option.textContent = field.options[value];
                input.appendChild(option);
            });
        } else {
            input = document.createElement("input");
            input.type = "text";
            input.inputMode = field.number ? "numeric" : "text";
        }
        input.name = field.name;
        label.appendChild(input);
        box.appendChild(label);
    });
}

// Fills target from the fields in box; false when one is empty or a number field is not a number.
// With asNumbers, number fields are put in as numbers, else as the text typed.
function readFields(box, fields, target, asNumbers) {
    for (var i = 0; i < fields.length; i++) {
        var value = box.querySelector("[name=" + fields[i].name + "]").value.trim();
        if (value === "" || (fields[i].number && !/^\d+$/.test(value))) {
            return false;
        }
        target[fields[i].name] = asNumbers && fields[i].number ? Number(value) : value;
    }
    return true;
}

// On each click of button, hands what read gives to send and clears message; when read gives null,
// shows missingText in message instead.
function sendOnClick(button, read, message, missingText, send) {
    button.addEventListener("click", function () {
        var value = read();
        if (value === null) {
            message.textContent = missingText;
            return;
        }
        message.textContent = "";
        send(value);
    });
}
